/*
 * Base for models whose toString returns their JSON form, serialized with the shared Gson instance
 * from Global, so subclasses print every field without writing their own toString.
 */
package com.torleren.gomecard.models;

import com.google.gson.Gson;
import com.torleren.gomecard.utils.Global;

public class BaseModel {

    @Override
    public String toString() {
        Gson gson = Global.getGson();
        return gson.toJson(this);
    }
}
