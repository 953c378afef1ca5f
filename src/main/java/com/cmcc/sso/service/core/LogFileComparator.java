/*
 * Comparator that orders log files for LogServiceCore, using core.fileName and core.fileNameFormat
 * to read dates from file base names.
 */
package com.cmcc.sso.service.core;

import java.io.File;
import java.text.ParseException;
import java.util.Comparator;

// Referenced classes of package com.cmcc.sso.service.core:
//            LogServiceCore

final class LogFileComparator
    implements Comparator
{

    private LogServiceCore core;

    @Override
    public int compare(Object obj, Object obj1)
    {
        return compareLogFiles((File)obj, (File)obj1);
    }

    LogFileComparator(LogServiceCore logservicecore)
    {
        core = logservicecore;
    }

    // the current log file sorts first, the rest by the date in their names
    private int compareLogFiles(File file, File file1)
    {
        // The default of -1 is returned whenever the first file is the current one.
        int i = -1;
        if (!core.fileName.equals(file.getName()))
        {
            if (core.fileName.equals(file1.getName()))
            {
                i = 1;
            } else
            {
                String s = core.baseName(file.getName());
                String s1 = core.baseName(file1.getName());
                try
                {
                    // Returns 1 unless the first date is strictly earlier. An older first file
                    // gives -1, while a newer or equal one gives 1, so dates sort oldest first.
                    if (!core.fileNameFormat.parse(s).before(core.fileNameFormat.parse(s1)))
                    {
                        i = 1;
                    }
                }
                catch (ParseException parseexception)
                {
                    // A base name that fileNameFormat cannot parse makes the pair compare as
                    // equal.
                    i = 0;
                }
            }
        }
        return i;
    }
}
