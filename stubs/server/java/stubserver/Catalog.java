/*
 * Catalogue of the backend stand-in (see BackendServer): the fixed data read once from
 * stubs/server/data/catalog.json. Field names are the JSON keys; nothing here changes at run time
 * except the occupation list, which addOccupation extends.
 */
package stubserver;

import com.google.gson.Gson;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Catalog {

    static final class Song {
        String SongID, AlbumID, SongTitle, Song, Image;
    }

    static final class Album {
        String AlbumID, Albumname, Image, YoutubeImage, AlbumSize, AlbumPrice, PayStatus, VideoLink;
        List<Song> Promosong = new ArrayList<>();
        List<Song> Songlist = new ArrayList<>();
    }

    /** A country, state or city: id and Name, with the level below. */
    static final class Place {
        String id, Name;
        List<Place> states = new ArrayList<>();
        List<Place> cities = new ArrayList<>();
    }

    /** A news (type "1") or app (type "2") notification. AlbumID is "" for a plain row. */
    static final class Notice {
        String NotificationID, Date, Content, Image, URL, AlbumID = "";
        String type;
    }

    List<Album> albums = new ArrayList<>();
    List<String> popular = new ArrayList<>(), newArrivals = new ArrayList<>();
    List<Map<String, String>> banners = new ArrayList<>();
    List<Notice> news = new ArrayList<>(), appNotifications = new ArrayList<>();
    List<Map<String, String>> faq = new ArrayList<>();
    Map<String, Map<String, String>> content = new LinkedHashMap<>();
    List<Map<String, String>> occupations = new ArrayList<>();
    List<Place> countries = new ArrayList<>();
    List<Map<String, String>> countryCodes = new ArrayList<>();
    List<Map<String, String>> keywords = new ArrayList<>();

    /** Every song by SongID, promo songs included (filled by load). */
    transient Map<String, Song> songs = new LinkedHashMap<>();

    static Catalog load(Path file) throws IOException {
        Catalog c = new Gson().fromJson(new String(Files.readAllBytes(file), StandardCharsets.UTF_8), Catalog.class);
        c.songs = new LinkedHashMap<>();
        for (Album a : c.albums) {
            for (List<Song> list : java.util.Arrays.asList(a.Promosong, a.Songlist)) {
                for (Song s : list) {
                    s.AlbumID = a.AlbumID;
                    c.songs.put(s.SongID, s);
                }
            }
        }
        for (Notice n : c.news) n.type = "1";
        for (Notice n : c.appNotifications) n.type = "2";
        return c;
    }

    Album album(String id) {
        for (Album a : albums) if (a.AlbumID.equals(id.trim())) return a;
        return null;
    }

    List<Notice> notices(String type) {
        return "1".equals(type) ? news : "2".equals(type) ? appNotifications : new ArrayList<Notice>();
    }
}
