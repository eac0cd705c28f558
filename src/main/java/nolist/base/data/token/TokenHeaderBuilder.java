package nolist.base.data.token;

import nolist.base.api.ApiClient;
import nolist.base.api.models.Tokenizer;

/**
 * Fetches the current token key from the backend. The call blocks.
 */
public class TokenHeaderBuilder {

    /**
     * Returns null on any exception and when the response body is empty. The call blocks, so keep
     * it off the main thread.
     */
    public static String fetchToken(String url) {
        try {
            Tokenizer tokenizer = ApiClient.createApiService().get_token(1, "tv.vivo.arg").execute().body();
            return tokenizer != null ? tokenizer.key : null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
