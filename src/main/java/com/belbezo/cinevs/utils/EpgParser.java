package com.belbezo.cinevs.utils;

import android.util.Xml;

import com.belbezo.cinevs.models.EpgProgram;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Reads an XMLTV guide and keeps, for each channel, the programme on air now (or else the next one
 * to start). Each entry is stored under the channel id (tvg-id) and under its display names
 * (tvg-name).
 */
public abstract class EpgParser {

    public static HashMap<String, EpgProgram> parse(InputStream inputStream) throws IOException {
        HashMap<String, EpgProgram> result = new HashMap<>();
        HashMap<String, List<String>> displayNames = new HashMap<>();
        long now = System.currentTimeMillis();
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(inputStream, null);
            String channelId = null;
            EpgProgram program = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    if (event == XmlPullParser.END_TAG && "programme".equals(parser.getName()) && program != null) {
                        EpgProgram kept = result.get(program.channelId);
                        if (program.endTime > now && (kept == null || program.startTime < kept.startTime)) {
                            result.put(program.channelId, program);
                        }
                        program = null;
                    }
                    continue;
                }
                switch (parser.getName()) {
                    case "channel":
                        channelId = parser.getAttributeValue(null, "id");
                        break;
                    case "display-name":
                        if (channelId != null) {
                            String name = parser.nextText().trim();
                            if (!displayNames.containsKey(channelId)) displayNames.put(channelId, new ArrayList<>());
                            displayNames.get(channelId).add(name);
                        }
                        break;
                    case "programme":
                        program = new EpgProgram();
                        program.channelId = parser.getAttributeValue(null, "channel");
                        program.startTime = parseTime(parser.getAttributeValue(null, "start"));
                        program.endTime = parseTime(parser.getAttributeValue(null, "stop"));
                        if (program.channelId == null) program = null;
                        break;
                    case "title":
                        if (program != null && program.title == null) program.title = parser.nextText().trim();
                        break;
                    default:
                        break;
                }
            }
        } catch (XmlPullParserException e) {
            throw new IOException("EPG inválido", e);
        }
        for (String id : new ArrayList<>(result.keySet())) {
            List<String> names = displayNames.get(id);
            if (names == null) continue;
            for (String name : names) {
                if (!name.isEmpty() && !result.containsKey(name)) result.put(name, result.get(id));
            }
        }
        return result;
    }

    /** XMLTV time: "yyyyMMddHHmmss +zzzz"; without an offset it is read as UTC. 0 when unreadable. */
    static long parseTime(String value) {
        if (value == null || value.trim().length() < 14) return 0L;
        String v = value.trim();
        try {
            if (v.length() > 14) {
                return new SimpleDateFormat("yyyyMMddHHmmss Z", Locale.US).parse(v.substring(0, 14) + " " + v.substring(14).trim()).getTime();
            }
            return new SimpleDateFormat("yyyyMMddHHmmss Z", Locale.US).parse(v + " +0000").getTime();
        } catch (ParseException e) {
            return 0L;
        }
    }
}
