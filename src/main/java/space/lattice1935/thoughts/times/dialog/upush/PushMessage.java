/*
 * Gson-mapped model of a push payload holding a text, a type and two string maps named extras and
 * params. Both maps start empty, so their getters return a non-null map unless a setter passes
 * null. The setters store the given raw Map as it is.
 */
package space.lattice1935.thoughts.times.dialog.upush;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public class PushMessage {
    @SerializedName("")
    private String text = null;
    @SerializedName("")
    private Map<String, String> extras = new HashMap<>();
    @SerializedName("")
    private String type;
    @SerializedName("")
    private Map<String, String> params = new HashMap<>();

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }


    public Map<String,String> getExtras() {
        return extras;
    }

    public void setExtras(Map extras) {
        this.extras = extras;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Map<String,String> getParams() {
        return params;
    }

    public void setParams(Map params) {
        this.params = params;
    }

}
