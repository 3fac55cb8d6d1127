/*
 * Saves JSON text to a named file in the app's private files directory and reads the banner file
 * back from there. What is written can be read back only when the name given to mCreateAndSaveFile
 * equals Constant.BANNERFILE.
 */
package com.zenvitra.utils;

import android.content.Context;

import com.facebook.FacebookSdk;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class OffLineData {
    /*OffLine Song Data*/
    public void mCreateAndSaveFile(String params, String mJsonResponse) {
        // Writes into the app's files directory, where openFileInput reads <params>.
        // FileWriter replaces any existing file. Write errors are printed and dropped.
        try (FileWriter file = new FileWriter(new File(
                FacebookSdk.getApplicationContext().getFilesDir(), params))) {
            // The directory comes from the application context held by FacebookSdk, so that SDK
            // must be initialized before this runs. The try-with-resources closes the writer even
            // when the write fails.
            file.write(mJsonResponse);
            file.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /*read data from stored*/
    public void mReadJsonData(Context context) {
        String ret = "";
        InputStream inputStream = null;
        try {
            // openFileInput throws FileNotFoundException, which is an IOException, when the file
            // is absent, so a missing file ends in the catch below with only a stack trace.
            inputStream = context.openFileInput(Constant.BANNERFILE);
            if (inputStream != null) {
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                String receiveString = "";
                StringBuilder stringBuilder = new StringBuilder();
                // readLine strips line endings, so the lines are joined with nothing between them.
                while ((receiveString = bufferedReader.readLine()) != null) {
                    stringBuilder.append(receiveString);
                }
                inputStream.close();
                ret = stringBuilder.toString();

                ret.contains("SongDataModel");

            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
