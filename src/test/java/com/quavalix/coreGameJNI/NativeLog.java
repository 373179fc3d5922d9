package com.quavalix.coreGameJNI;

import android.content.Context;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/**
 * Reads the lines that the native-lib stand-in logged in the app's files directory.
 */
public class NativeLog
{
    public static List<String> lines(Context context) throws Exception
    {
        return Files.readAllLines(new File(context.getFilesDir(), "native-lib.log").toPath());
    }
}
