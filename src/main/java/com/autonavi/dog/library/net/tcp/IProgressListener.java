/*
 * Reports upload progress, finished against total, for a file path.
 */
package com.autonavi.dog.library.net.tcp;

import android.content.Context;

public interface IProgressListener
{
    void progress(long finish, long total,Context context,String filePath);
}
