package unnamed;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Builds a link: a base address, a text added to it in URL form, and query parameters.
 */
final class UrlBuilder {

    private UrlBuilder() {
    }

    static String build(String base, String text, Map<String, String> parameters) {
        StringBuilder link = new StringBuilder(base);
        if (text != null) {
            link.append(encode(text));
        }
        if (parameters != null) {
            char separator = link.indexOf("?") < 0 ? '?' : '&';
            for (Map.Entry<String, String> parameter : parameters.entrySet()) {
                link.append(separator).append(encode(parameter.getKey())).append('=').append(encode(parameter.getValue()));
                separator = '&';
            }
        }
        return link.toString();
    }

    private static String encode(String text) {
        return URLEncoder.encode(text, StandardCharsets.UTF_8).replace("+", "%20");
    }
}
