/*
 * Builds the Gson JSON object for a ContributedUserModel: id, name and commit count as flat
 * properties, plus its contributed list as a nested tree.
 */
package com.telvavan.pa.serializer;

import com.telvavan.pa.model.ContributedUserModel;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class ContributedUserModelSerializer implements JsonSerializer<ContributedUserModel> {
    @Override
    public JsonElement serialize(ContributedUserModel user, Type typeOfSrc, JsonSerializationContext context) {

        JsonObject object = new JsonObject();
        object.addProperty("id", user.getId());
        object.addProperty("name",user.getName());
        object.addProperty("commit_count", user.getCommitCount());

        // The list goes through a fresh default Gson, not the context, so adapters registered on
        // the calling Gson are not applied to its elements.
        Gson gson = new Gson();
        object.add("contributed_project_list", gson.toJsonTree(user.getContributedList()));

        return object;
    }
}
