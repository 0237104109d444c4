package preferences;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

import app.crypto.XorCipher;
import app.util.AppPrefs;

@SuppressLint("ApplySharedPref")
public class SharedPrefs {    //Shared Preferences kayıt
    private static SharedPreferences preferences = null;

    private static synchronized SharedPreferences getSharedPreferences(final Context context) {    //Shared Preferences dosyası oluşturma
        if (null == preferences) {  //Eğer preference kaydı boşsa
            //Preferences dosya adının eki alınıyor
            final String nameSuffix = XorCipher.xorToString(new byte[]{}, "");
            //Package adı ve ek birleştirilerek preferences kaydı üretiliyor
            preferences = context.getSharedPreferences(context.getPackageName() + nameSuffix, Context.MODE_PRIVATE);
        }
        return preferences; //Preference kaydı dönderiliyor
    }

    public static void putInt(final Context context, final String key, final int value) {
        //Eğer context boşsa işlem yok
        if (null == context) {
            return;
        }
        //Context değeri gönderilerek preference kaydını aç, oluştur, int değer olarak varsa value değişikliği yapıyor. İşlemi commit ediyor 
        getSharedPreferences(context).edit().putInt(key, value).commit();
    }

    public static void putFloat(final Context context, final String key, final float value) {
        //Eğer context boşsa işlem yok
        if (null == context) {
            return;
        }
        //Context değeri gönderilerek preference kaydını aç, oluştur, float değer olarak varsa value değişikliği yapıyor. İşlemi commit ediyor 
        getSharedPreferences(context).edit().putFloat(key, value).commit();
    }

    public static void putLong(final Context context, final String key, final long value) {
        //Eğer context boşsa işlem yok
        if (null == context) {
            return;
        }
        //Context değeri gönderilerek preference kaydını aç, oluştur, long değer olarak varsa value değişikliği yapıyor. İşlemi commit ediyor 
        getSharedPreferences(context).edit().putLong(key, value).commit();
    }

    public static void putString(final Context context, final String key, final String value) {
        //Eğer context boşsa işlem yok
        if (null == context) {
            return;
        }
        //Context değeri gönderilerek preference kaydını aç, oluştur, string değer olarak varsa value değişikliği yapıyor. İşlemi commit ediyor 
        getSharedPreferences(context).edit().putString(key, value).commit();
    }

    public static void putBoolean(final Context context, final String key, final boolean value) {
        //Eğer context boşsa işlem yok
        if (null == context) {
            return;
        }
        //Context değeri gönderilerek preference kaydını aç, oluştur, boolean değer olarak varsa value değişikliği yapıyor. İşlemi commit ediyor
        getSharedPreferences(context).edit().putBoolean(key, value).commit();
    }

    public static int getInt(final Context context, final String key, final int defaultValue) {
        //Eğer context boşsa işlem yapılmıyor, değer aynen geri dönüyor
        if (null == context || !AppPrefs.holds(context, key, Integer.class)) {
            return defaultValue;
        }
        //Context değeri varsa preference açılarak kayıtlı değer, yoksa gönderilen değer dönüyor
        return getSharedPreferences(context).getInt(key, defaultValue);
    }

    public static float getFloat(final Context context, final String key, final float defaultValue) {
        //Eğer context boşsa işlem yapılmıyor, değer aynen geri dönüyor
        if (null == context || !AppPrefs.holds(context, key, Float.class)) {
            return defaultValue;
        }
        //Context değeri varsa preference açılarak kayıtlı değer, yoksa gönderilen değer dönüyor
        return getSharedPreferences(context).getFloat(key, defaultValue);
    }

    public static long getLong(final Context context, final String key, final long defaultValue) {
        //Eğer context boşsa işlem yapılmıyor, değer aynen geri dönüyor
        if (null == context || !AppPrefs.holds(context, key, Long.class)) {
            return defaultValue;
        }
        //Context değeri varsa preference açılarak kayıtlı değer, yoksa gönderilen değer dönüyor
        return getSharedPreferences(context).getLong(key, defaultValue);
    }

    public static String getString(final Context context, final String key, final String defaultValue) {
        //Eğer context boşsa işlem yapılmıyor, değer aynen geri dönüyor
        if (null == context || !AppPrefs.holds(context, key, String.class)) {
            return defaultValue;
        }
        //Context değeri varsa preference açılarak kayıtlı değer, yoksa gönderilen değer dönüyor
        return getSharedPreferences(context).getString(key, defaultValue);
    }

    public static Boolean getBoolean(final Context context, final String key, final Boolean defaultValue) {
        //Eğer context boşsa işlem yapılmıyor, değer aynen geri dönüyor
        if (null == context || !AppPrefs.holds(context, key, Boolean.class)) {
            return defaultValue;
        }
        //Context değeri varsa preference açılarak kayıtlı değer, yoksa gönderilen değer dönüyor
        return getSharedPreferences(context).getBoolean(key, defaultValue);
    }

    /**
     * 判断是否是debug
     */
    public static boolean isDebug(final Context context) {
        //Uygulamanın debug uygulama olup olmadığı kontrolü yapılıyor
        final ApplicationInfo info = context.getApplicationInfo();
        return 0 != (info.flags & ApplicationInfo.FLAG_DEBUGGABLE);
    }

    public static void putJsonValue(JSONObject jsonObject, String key, Object value) {
        try {
            /**
             * 该数不是一个法定的值
             * java.lang.Double.isNaN()
             */
            //NaN değerler eklenmiyor, diğerleri JSON'a ekleniyor; hata olursa yazdırılıyor
            if (value instanceof Double && ((Double) value).isNaN()) {
                return;
            }
            jsonObject.put(key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void putJsonString(JSONObject jsonObject, String key, String value) {
        try {
            //Değer JSON'a ekleniyor, hata olursa yazdırılıyor
            jsonObject.put(key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void putJsonBoolean(JSONObject jsonObject, String key, boolean value) {
        try {
            //Değer JSON'a ekleniyor, hata olursa yazdırılıyor
            jsonObject.put(key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void putJsonLong(JSONObject jsonObject, String key, long value) {
        try {
            //Değer JSON'a ekleniyor, hata olursa yazdırılıyor
            jsonObject.put(key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void putJsonInt(JSONObject jsonObject, String key, int value) {
        try {
            //Değer JSON'a ekleniyor, hata olursa yazdırılıyor
            jsonObject.put(key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void putJsonDouble(JSONObject jsonObject, String key, double value) {
        try {
            //Değer JSON'a ekleniyor, hata olursa yazdırılıyor
            jsonObject.put(key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Map<String, String> jsonToMap(String json) {  //Json stringini Map<String, String> tipine dönüştürme
        if (TextUtils.isEmpty(json)) {  //Eğer string boşsa null döndürme
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);   //Json stringi JSONObject'e dönüştürülüyor
            Map<String, String> resultMap = new HashMap<String, String>(); //Map<String, String> tipli değişken oluşturuyoruz
            Iterator<?> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = (String) keys.next();
                if (TextUtils.isEmpty(key)) continue;
                String value = "";
                if (jsonObject.has(key)) {
                    value = jsonObject.getString(key);
                }
                resultMap.put(key, value);
            }
            return resultMap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
