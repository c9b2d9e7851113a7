/*
 * Reads a JSON array of raw categories with Gson and turns each into an IptvCategory. Its channels
 * come from a caller-supplied map keyed by numeric category id. Matching channels get their
 * groupTitle set to the category name, which changes the objects the caller passed in.
 */
package com.belbezo.cinevs.utils;

import com.belbezo.cinevs.models.IptvCategory;
import com.belbezo.cinevs.models.RawCategory;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class PlayerApiParser {
    public static ArrayList parse(InputStream inputStream, Map<Long, List<IptvCategory.IptvChannel>> channels) throws IOException {
        Gson gson = new Gson();
        InputStreamReader inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
        // Gson parse errors are thrown here, before the try block, so they reach the caller.
        List<RawCategory> rawCategories = gson.fromJson(inputStreamReader, new TypeToken<ArrayList<RawCategory>>() {
        }.getType());
        // Keyed by name: a later category with the same name replaces the earlier value but keeps
        // the first one's position, and its id still advances.
        LinkedHashMap result = new LinkedHashMap();
        try {
            long id = 1;
            for (RawCategory raw : rawCategories) {
                IptvCategory category = new IptvCategory();
                category.id = id;
                category.name = raw.category_name;
                category.channels = new ArrayList();
                category.isActive = true;
                try {
                    // A non-numeric category_id skips the channel lookup, which leaves the
                    // category in the result with no channels.
                    long categoryId = Long.parseLong(raw.category_id);
                    channels.computeIfPresent(categoryId, (k, v) -> {
                        v.forEach(channel -> channel.groupTitle = category.name);
                        return v;
                    });
                    List<IptvCategory.IptvChannel> found = channels.get(categoryId);
                    if (found != null) {
                        // The category holds the same channel objects as the map, in the order of
                        // the map's list.
                        category.channels.addAll(found);
                    }
                } catch (NumberFormatException ignored) {
                }
                result.put(category.name, category);
                id++;
            }
        } catch (Exception ignored) {
        }
        inputStreamReader.close();
        return new ArrayList(result.values());
    }
}
