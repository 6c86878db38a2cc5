/*
 * Gives a second JSON shape for ContributedUserModel, keyed by user_id, which drops the name but
 * adds the contributed count beside the commit count and the nested contributed list.
 */
package com.telvavan.pa.serializer;

import com.telvavan.pa.model.ContributedUserModel;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class UserContributedSerializer implements JsonSerializer<ContributedUserModel> {
    @Override
    public JsonElement serialize(ContributedUserModel user, Type typeOfSrc, JsonSerializationContext context) {

        JsonObject object = new JsonObject();
        object.addProperty("user_id", user.getId());
        object.addProperty("commit_count", user.getCommitCount());
        object.addProperty("contributed_count", user.getContributedCount());

        // As in the other serializer, a new default Gson rather than the context serializes the
        // list, so custom adapters do not reach its elements.
        Gson gson = new Gson();
        object.add("contributed_list", gson.toJsonTree(user.getContributedList()));

        return object;
    }
}
