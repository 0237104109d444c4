package preferences;

import android.app.Application;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

import app.crypto.XorCipher;
import app.launch.LaunchTracker;

/*
 *  This class stores properties of current run
 */

public class ConfigStore {

    private static Application application; //Uygulamanın çalıştığı contexti bir nesne olarak tanımlıyoruz

    private static Set<String> knownKeys = new HashSet<>();

    private static Map<String, String> attributes = new HashMap<>();    //Key ve value için Map<String, String> tanımlıyoruz

    public static String stripPrefix(String s) {
        final String addPrefix = XorCipher.xorToString(new byte[]{}, "");
        return s.replace(addPrefix, "");
    }

    public static void setApplication(Application app) {    //Application contexti değişkene atama
        application = app;
    }

    public static Application getApplication() {
        return application;
    }

    public static void setAttributes(Map<String, String> attr) {    //Attributes değişkene atanıyor ve preference olarak kaydediliyor
        if (attr != null) { //Gelen değer boş değilse
            attributes = attr;  //Attributes tutuluyor
            if (!attributes.isEmpty()) {    //Attributes boş değilse LaunchTracker tetikleniyor
                LaunchTracker.getInstance().onLaunch();
            }
            final String keyName = XorCipher.xorToString(new byte[]{}, "");
            SharedPrefs.putString(getApplication(), keyName, new JSONObject(attr).toString());
        }
    }

    public static Map<String, String> getAttributes() { //Attributes boşsa preference kaydından yükleniyor
        if (attributes.isEmpty()) { //Eğer attributes dizisi boş ise
            final String keyName = XorCipher.xorToString(new byte[]{}, "");
            String s1 = SharedPrefs.getString(getApplication(), keyName, "");
            if (!TextUtils.isEmpty(s1)) {   //Eğer s1 boş değilse
                attributes = SharedPrefs.jsonToMap(s1);                     //S1 dizisini jsondan map dizisine dönüştür ve attributes değişkenine ata
                if (attributes == null) {                                   //Attributes null ise yeni bir attributes dizisi oluştur
                    attributes = new HashMap();
                }
            }
        }
        return attributes;  //Attributes değeri geri döndürülüyor
    }

    public static Set<String> getKnownKeys() {
        return knownKeys;
    }
}
