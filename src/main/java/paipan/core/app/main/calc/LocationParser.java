package paipan.core.app.main.calc;

/** Reads places written "province,city[,district]". */
public class LocationParser {
    public String longitudes(String realtime) {
        return "";
    }

    public String placeName(String province, String city, String district) {
        return "";
    }
}
