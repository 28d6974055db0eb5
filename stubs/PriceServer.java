// Stand-in for the price feed, a server that can't be had here. It answers every request with the
// prices it was started with and the current time, in the JSON that Main2Activity parses.
// Start: java stubs/PriceServer.java PORT GOLD PLATINUM SILVER

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PriceServer
{
    public static void main(String[] args) throws Exception
    {
        HttpServer server = HttpServer.create(new InetSocketAddress(Integer.parseInt(args[0])), 0);
        server.createContext("/", exchange ->
        {
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            byte[] body = String.format("{\"status\":\"true\",\"metal_details\":[{\"gold_price\":\"%s\","
                    + "\"platinum_price\":\"%s\",\"silver_price\":\"%s\"}],\"date_time\":\"%s\"}",
                    args[1], args[2], args[3], time).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }
}
