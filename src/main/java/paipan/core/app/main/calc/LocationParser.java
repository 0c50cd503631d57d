package paipan.core.app.main.calc;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads places written "province,city[,district]" and finds their longitude in the place table
 * (the resource places.txt beside this class).
 */
public class LocationParser {
    private static Map<String, String> places;

    /** The longitude of the place as text, "" when the place is not in the table. */
    public String longitudes(String realtime) {
        StringBuilder key = new StringBuilder();
        for (String part : realtime.split(",")) {
            if (key.length() > 0) {
                key.append(',');
            }
            key.append(part.trim());
        }
        String longitude = table().get(key.toString());
        return longitude == null ? "" : longitude;
    }

    /** The place's name for display, ending with a space so the longitude can follow. */
    public String placeName(String province, String city, String district) {
        StringBuilder name = new StringBuilder();
        String last = "";
        for (String part : new String[] {province, city, district}) {
            part = part.trim();
            // A city named like its province (北京,北京) is written once.
            if (part.length() > 0 && !part.equals(last)) {
                name.append(part).append(' ');
            }
            last = part;
        }
        return name.toString();
    }

    /** Place key ("province[,city[,district]]") to longitude text, in file order. */
    static synchronized Map<String, String> table() {
        if (places == null) {
            Map<String, String> map = new LinkedHashMap<>();
            try (InputStream in = LocationParser.class.getResourceAsStream("places.txt");
                 BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    line = line.trim();
                    int space = line.lastIndexOf(' ');
                    if (line.startsWith("#") || space < 0) {
                        continue;
                    }
                    map.put(line.substring(0, space).trim(), line.substring(space + 1));
                }
            } catch (IOException e) {
                throw new IllegalStateException("places.txt unreadable", e);
            }
            places = map;
        }
        return places;
    }
}
