/*
 * Abstract AsyncTask base that toggles a given view: visible in onPreExecute, then gone after
 * either a result or a cancellation. Subclasses that override these hooks must call super to keep
 * the view in step.
 */
package lockpattern.util;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

/** An AsyncTask that shows a progress view while it runs. */
public abstract class LoadingTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
    private final View progressView;

    /**
     * The context argument is not stored or used.
     */
    public LoadingTask(Context context, View progressView) {
        this.progressView = progressView;
    }

    @Override
    protected void onPreExecute() {
        progressView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onPostExecute(Result result) {
        progressView.setVisibility(View.GONE);
    }

    @Override
    protected void onCancelled() {
        progressView.setVisibility(View.GONE);
    }
}
