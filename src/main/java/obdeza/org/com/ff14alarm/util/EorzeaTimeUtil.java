/*
 * Loads the gathering entries from a JSON array asset and turns each element into a GatheringData,
 * keeping the file's order.
 */
package obdeza.org.com.ff14alarm.util;

import android.content.Context;

import obdeza.org.com.ff14alarm.container.GatheringData;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * Reads the gathering entries shipped in assets/gathering_data.json. The file lists them in time
 * order, which EorzeaFragment's scroll relies on.
 */
public class EorzeaTimeUtil {

    private static final String GATHERING_DATA_FILE = "gathering_data.json";

    public static List<GatheringData> getGatheringDataList(Context context) {
        List<GatheringData> list = new ArrayList<>();
        try {
            InputStream in = context.getAssets().open(GATHERING_DATA_FILE);
            // The \\A delimiter matches only at the start of input, so next() returns the whole
            // file as one string.
            String json = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            in.close();

            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                list.add(new GatheringData(array.getJSONObject(i)));
            }
        } catch (IOException e) {
            // On a read or parse error the stack trace is printed and the entries built so far are
            // returned, so callers get an empty or partial list instead of an exception.
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }
}
