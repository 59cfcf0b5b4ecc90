/*
 * A download progress view showing a bar, completed and total byte counts in readable units, and
 * an optional title. The layout is inflated and bound at construction. setMax must come before
 * setProgress, since progress above the stored max, which starts at 0, is ignored.
 */
package com.brivitra.bedside.widgets;

import android.content.Context;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivitra.bedside.R;
import com.brivitra.bedside.binding.ViewBinder;
import com.brivitra.bedside.utilities.ViewUtils;

public class ProgressView extends RelativeLayout {

    private ProgressBar progressBar;
    private TextView completedText;
    private TextView totalText;
    private TextView titleText;
    /**
     * Mirrors the bar's maximum and is 0 until setMax is called.
     */
    private int max;

    public ProgressView(Context context) {
        super(context);
        inflateLayout(context);
    }

    private void inflateLayout(Context context){
        ViewUtils.getLayoutInflater(context).inflate(R.layout.utils_progress, this);
        progressBar = (ProgressBar)findViewById(R.id.progressBar);
        completedText = (TextView)findViewById(R.id.progressCompleted);
        totalText = (TextView)findViewById(R.id.progressTotal);
        titleText = (TextView)findViewById(R.id.progressTitle);
        ViewBinder.bindView(ProgressView.this, null, ProgressView.this, null);
    }

    /**
     * Divides by 1024 while the value is above 1023, at most three times, truncating each time.
     * For example, 5,000,000 becomes 4882 and then 4, giving the megabytes string with 4.
     */
    private String formatByteCount(int byteCount){
        int value = byteCount;
        int resourceId;
        if(value > 1023){
            value = value / 1024;
            if(value > 1023){
                value = value / 1024;
                if(value > 1023){
                    value = value / 1024;
                    // Gigabytes
                    resourceId = R.string.media_Ngigabytes;
                }else{
                    // Megabytes
                    resourceId = R.string.media_Nmegabytes;
                }
            }else{
                // Kilobytes
                resourceId = R.string.media_Nkilobytes;
            }
        }else{
            // Bytes
            resourceId = R.string.media_Nbytes;
        }

        return getResources().getString(resourceId, value);
    }

    public void setProgress(int progress){
        // Values above the total are dropped, and the last shown progress stays.
        if(progress > max)
            return;
        progressBar.setProgress(progress);
        completedText.setText(formatByteCount(progress));
    }

    public void setMax(int max){
        progressBar.setMax(max);
        totalText.setText(formatByteCount(max));
        this.max = max;
    }

    public void setTitle(String title){
        titleText.setText(title);
    }
}
