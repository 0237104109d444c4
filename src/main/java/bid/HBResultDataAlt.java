package bid;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Header-bidding result of the alternative result format.
 */
public class HBResultDataAlt extends HBResultData {

    public HBResultDataAlt(JSONObject bidResultJSON) throws JSONException {
        super(bidResultJSON);
    }
}
