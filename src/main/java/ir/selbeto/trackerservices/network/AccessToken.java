package ir.selbeto.trackerservices.network;

/**
 * Body of the /token reply, read by Gson by field name. PrefManager stores and restores both
 * fields.
 */
public class AccessToken {

    public String access_token;
    public String token_type;

    public AccessToken() {
    }

    public String getAccessToken() {
        return access_token;
    }

    public String getTokenType() {
        return token_type;
    }
}
