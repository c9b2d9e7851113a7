/*
 * Reads an M3U playlist line by line and groups its channels into IptvCategory objects by
 * group-title. Each #EXTINF line sets pending attributes and a display name. The next non-empty
 * line that is not a # directive becomes the channel's URL; it consumes those pending values and
 * resets them. Categories are kept in a LinkedHashMap, so the returned list follows the order in
 * which each group first appears.
 */
package com.belbezo.cinevs.utils;

import com.belbezo.cinevs.models.IptvCategory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class M3uParser {
    /**
     * Matches key="value" pairs whose keys are word characters or hyphens; for example
     * tvg-id="abc" yields tvg-id and abc.
     */
    public static final Pattern ATTR_PATTERN = Pattern.compile("([\\w-]+)=\"([^\"]*)\"");

    public static ArrayList parse(InputStream inputStream) throws IOException {
        LinkedHashMap<String, IptvCategory> result = new LinkedHashMap<>();
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
        // Channel ids run from 1 across the whole file, and category ids run from 1 in order of
        // first appearance; the two counters are independent.
        long episodeId = 1;
        long categoryId = 1;
        String name = null;
        String logo = null;
        String tvgId = null;
        String tvgName = null;
        String groupTitle = null;
        while (true) {
            String raw = bufferedReader.readLine();
            if (raw == null) break;
            raw = raw.trim();
            if (raw.startsWith("#EXTINF:")) {
                LinkedHashMap<String, String> attrs = new LinkedHashMap<>();
                Matcher matcher = ATTR_PATTERN.matcher(raw);
                while (matcher.find()) {
                    attrs.put(matcher.group(1), matcher.group(2));
                }
                // Attributes absent from this line become null even if an earlier #EXTINF set
                // them; when a key is repeated, the last occurrence wins.
                tvgId = attrs.get("tvg-id");
                tvgName = attrs.get("tvg-name");
                logo = attrs.get("tvg-logo");
                groupTitle = attrs.get("group-title");
                // 44 is the comma character, and the name is the text after the last comma, so for
                // #EXTINF:-1 group-title="News",Channel A the name is Channel A. If there is no
                // comma, or it ends the line, name keeps its previous value.
                int lastComma = raw.lastIndexOf(44);
                if (lastComma >= 0 && lastComma < raw.length() - 1) {
                    name = raw.substring(lastComma + 1).trim();
                }
            } else if (!raw.isEmpty() && !raw.startsWith("#") && name != null) {
                IptvCategory.IptvChannel channel = new IptvCategory.IptvChannel();
                long episodeSeqId = episodeId + 1;
                channel.id = episodeId;
                channel.name = name;
                channel.url = raw;
                channel.logo = logo;
                channel.tvgId = tvgId;
                // A missing tvg-name falls back to the display name.
                channel.tvgName = tvgName != null ? tvgName : name;
                channel.groupTitle = groupTitle;
                channel.isActive = true;
                // Channels with no group-title, or an empty one, go into the "Outros" category.
                String categoryName = (groupTitle == null || groupTitle.isEmpty()) ? "Outros" : groupTitle;
                IptvCategory category = result.get(categoryName);
                if (category == null) {
                    category = new IptvCategory();
                    category.id = categoryId;
                    category.name = categoryName;
                    category.isActive = true;
                    category.channels = new ArrayList<>();
                    result.put(categoryName, category);
                    categoryId++;
                }
                channel.iptvCategoryId = category.id;
                category.channels.add(channel);
                episodeId = episodeSeqId;
                // Each channel consumes the pending #EXTINF attributes
                name = null;
                logo = null;
                tvgId = null;
                tvgName = null;
                groupTitle = null;
            }
        }
        // Closing the BufferedReader also closes the passed-in stream.
        bufferedReader.close();
        return new ArrayList<>(result.values());
    }
}
