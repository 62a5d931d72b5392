// Stand-in for the JSON writer's builder: hands on to Gson's GsonBuilder.
package com.google.b;

import com.google.gson.GsonBuilder;

public class g {
    private final GsonBuilder builder = new GsonBuilder();

    /** Writes characters such as '&' and '=' (found in links) as they are. */
    public g a() {
        builder.disableHtmlEscaping();
        return this;
    }

    public f b() {
        return new f(builder.create());
    }
}
