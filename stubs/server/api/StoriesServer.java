// Stand-in for the stories web API that ApiClient reads, which can't be had here: an HTTP server on this
// machine that answers cates/KEY, subcates/ID/KEY and stories/ID/PAGE/VERSION/KEY from a JSON data file
// (stories.json beside it), cuts stories into pages, serves the images beside the data file and answers
// 404 to anything else. Run alone: StoriesServer PORT DATA_FILE PAGE_SIZE
package api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class StoriesServer {

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), Paths.get(args[1]), Integer.parseInt(args[2]));
    }

    public static HttpServer start(int port, Path dataFile, int pageSize) throws IOException {
        JsonArray categories = JsonParser.parseString(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8))
                .getAsJsonObject().getAsJsonArray("categories");
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
            String[] path = exchange.getRequestURI().getPath().substring(1).split("/");
            byte[] body;
            try {
                JsonElement answer = answer(categories, path, base, pageSize);
                if (answer != null) {
                    body = answer.toString().getBytes(StandardCharsets.UTF_8);
                } else {
                    body = path.length == 1 && path[0].endsWith(".png") ? Files.readAllBytes(dataFile.resolveSibling(path[0])) : null;
                }
            } catch (NumberFormatException | IOException notFound) {
                body = null;
            }
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
        return server;
    }

    private static JsonElement answer(JsonArray categories, String[] path, String base, int pageSize) {
        if (path[0].equals("cates") && path.length == 2) {
            return items(categories, base);
        }
        if (path[0].equals("subcates") && path.length == 3) {
            JsonObject category = find(categories, path[1]);
            return category == null ? null : items(category.getAsJsonArray("subcategories"), base);
        }
        if (!path[0].equals("stories") || path.length != 5) {
            return null;
        }
        JsonObject subCategory = null;
        for (JsonElement category : categories) {
            subCategory = subCategory != null ? subCategory : find(category.getAsJsonObject().getAsJsonArray("subcategories"), path[1]);
        }
        int page = Integer.parseInt(path[2]);
        if (subCategory == null) {
            return null;
        }
        JsonArray stories = subCategory.getAsJsonArray("stories");
        int last = Math.max(0, (stories.size() - 1) / pageSize);
        if (page < 0 || page > last) {
            return null;
        }
        JsonArray rows = new JsonArray();
        for (int i = page * pageSize; i < Math.min(stories.size(), (page + 1) * pageSize); i++) {
            rows.add(item(stories.get(i), base));
        }
        String link = base + "stories/" + path[1] + "/";
        JsonObject answer = new JsonObject();
        answer.addProperty("back", page > 0 ? link + (page - 1) + "/" + path[3] : "");
        answer.addProperty("next", page < last ? link + (page + 1) + "/" + path[3] : "");
        answer.add("stories", rows);
        return answer;
    }

    private static JsonObject find(JsonArray items, String id) {
        for (JsonElement item : items) {
            if (item.getAsJsonObject().get("id").getAsString().equals(id)) {
                return item.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonArray items(JsonArray items, String base) {
        JsonArray answer = new JsonArray();
        for (JsonElement item : items) {
            answer.add(item(item, base));
        }
        return answer;
    }

    /** The item without its children, its thumb resolved against the server's own address. */
    private static JsonObject item(JsonElement item, String base) {
        JsonObject answer = item.getAsJsonObject().deepCopy();
        answer.remove("subcategories");
        answer.remove("stories");
        if (answer.has("thumb")) {
            answer.addProperty("thumb", base + answer.get("thumb").getAsString());
        }
        return answer;
    }
}
