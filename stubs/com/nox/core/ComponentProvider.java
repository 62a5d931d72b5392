// Stand-in for the notification library's component provider type (the code gives none).
package com.nox.core;

public interface ComponentProvider {
}
