/*
 * Looks up airline and airport details in JSON files bundled as app assets, and loads any asset as
 * a JSONObject. It also builds logo image URLs from a JSON array kept in SharedPreferences. Each
 * asset lookup reads the whole file into one string, parses it and scans its "RECORDS" array.
 * Nothing is cached between calls, so each call re-reads and re-parses the asset. Errors are
 * printed and swallowed, so callers get empty results instead of exceptions.
 */
package com.tallevia.baiyun.airportpass.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetJson {
    public GetJson() {
    }

    /**
     * Returns {Chinese name, logo path, English name} for the record whose AIRLINE_CODE equals
     * airline. The loop does not stop at a match, so if several records match, the last one wins.
     * With no match, or any read or parse error, all three entries stay "".
     */
    public String[] GetAirline(String airline, Context mContext) {
        String airport[] = {"", "", ""};
        BufferedReader bufferedReader = null;
        InputStreamReader inputStreamReader = null;
        try {
            inputStreamReader = new InputStreamReader(
                    mContext.getAssets().open("AIRLINE_INFO.json"), StandardCharsets.UTF_8);
            bufferedReader = new BufferedReader(inputStreamReader);
            StringBuilder sb = new StringBuilder();
            String line = "";
            // readLine drops line breaks; JSON parsing does not need them.
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line);
            }
            bufferedReader.close();
            inputStreamReader.close();
            JSONObject Json = new JSONObject(sb.toString());
            JSONArray mJSONArray = Json.getJSONArray("RECORDS");
            for (int i = 0; i < mJSONArray.length(); i++) {
                JSONObject object = mJSONArray.getJSONObject(i);
                if (airline.equals(object.getString("AIRLINE_CODE"))) {
                    airport[0] = object.getString("CN_NAME");// 中文名
                    airport[1] = object.getString("LOGO");// 图标路径
                    airport[2] = object.getString("EN_NAME");// 英文名
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closes the reader when reading or parsing threw before the explicit close in the try
            // block.
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return airport;
    }

    /**
     * Resolves a city code to its Chinese airport name. jsfl names the record to search first, and
     * that record's "cities" array is scanned for a CITY_CODE equal to airport. Returns "" when
     * nothing matches or on error.
     */
    public String GetAirport(String airport, String jsfl, Context mContext) {
        String jsaPort = "";
        BufferedReader bufferedReader = null;
        InputStreamReader inputStreamReader = null;
        try {
            inputStreamReader = new InputStreamReader(
                    mContext.getAssets().open("AIRPORT_INFO.json"), StandardCharsets.UTF_8);
            bufferedReader = new BufferedReader(inputStreamReader);
            StringBuilder sb = new StringBuilder();
            String line = "";
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line);
            }
            bufferedReader.close();
            inputStreamReader.close();
            JSONObject Json = new JSONObject(sb.toString());
            JSONArray mJSONArray = Json.getJSONArray("RECORDS");
            for (int i = 0; i < mJSONArray.length(); i++) {
                JSONObject object = mJSONArray.getJSONObject(i);
                if (jsfl.equals(object.getString("name"))) {
                    JSONArray cities = mJSONArray.getJSONObject(i).getJSONArray("cities");
                    for (int j = 0; j < cities.length(); j++) {
                        JSONObject object2 = cities.getJSONObject(j);
                        if (airport.equals(object2.getString("CITY_CODE"))) {
                            jsaPort = object2.getString("AIRPORT_CN");
                        }
                    }
                }
            }
            // Not found in the given category: search all categories
            if (jsaPort.equals("") || jsaPort == null) {
                // Fallback pass over every record's cities, so a code filed under another record
                // still resolves. As in the first pass, the last match wins.
                for (int i = 0; i < mJSONArray.length(); i++) {
                    JSONArray cities = mJSONArray.getJSONObject(i).getJSONArray("cities");
                    for (int j = 0; j < cities.length(); j++) {
                        JSONObject object2 = cities.getJSONObject(j);
                        if (airport.equals(object2.getString("CITY_CODE"))) {
                            jsaPort = object2.getString("AIRPORT_CN");
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return jsaPort;
    }

    /**
     * Parses the named asset as one JSON object. On a missing file or invalid JSON, the empty
     * JSONObject created here is returned.
     */
    public JSONObject GetJsonFromAssert(String jsonName, Context mContext) {
        BufferedReader bufferedReader = null;
        InputStreamReader inputStreamReader = null;
        JSONObject jsonObject = new JSONObject();
        try{
            inputStreamReader = new InputStreamReader( mContext.getAssets().open(jsonName), StandardCharsets.UTF_8);
            bufferedReader = new BufferedReader(inputStreamReader);
            StringBuilder sb = new StringBuilder();
            String line = "";
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line);
            }
            jsonObject = new JSONObject(sb.toString());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return jsonObject;
    }

    public String getLogoUrl(String logoName ,Context context)  {

        // Logo entries come from the "logoJson" value in the private "userInfo" preferences. It
        // must already hold a JSON array of objects with "name" and "imageUrl" fields.
        SharedPreferences preferences = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);

        String logoJson = preferences.getString("logoJson","");
        String logoUrl ="";
        JSONObject jsonObj;

        try {
            // If nothing was stored, or the value is not a JSON array, this throws JSONException
            // and the method returns "".
            JSONArray mJSONArray = new JSONArray(logoJson);
            for (int i = 0; i < mJSONArray.length(); i++) {

                jsonObj = mJSONArray.getJSONObject(i);
                if (logoName.equals(jsonObj.getString("name"))) {
                    // The URL is a fixed base address followed by the entry's imageUrl; the last
                    // entry whose name matches wins.
                    logoUrl ="https://www.airport.example/airport-image/"+ jsonObj.getString("imageUrl");
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return logoUrl;
    }
}
