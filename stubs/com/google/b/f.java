// Stand-in for the JSON writer: hands on to Gson.
package com.google.b;

import com.google.gson.Gson;

public class f {
    private final Gson gson;

    f(Gson gson) {
        this.gson = gson;
    }

    public String a(Object value) {
        return gson.toJson(value);
    }
}
