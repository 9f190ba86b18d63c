/*
 * Runs one of three background jobs, chosen by the mode each constructor sets. Mode 0 reads a URL
 * into text for a HighlightJsView. Mode 1 downloads the page named by the first execute argument
 * and drives a SourceCodeActivity's progress UI. Mode 2 zips a FileDiffPair as a backup for a
 * WorkspaceActivity. The fields payload and target are reused per mode, so each callback casts
 * them to what that mode stored. AsyncTask calls onPreExecute, then doInBackground on a worker
 * thread, then onPostExecute or onCancelled on the UI thread.
 */
package app.tasks2;

import app.callbacks.FetchResult;
import app.callbacks.FileCheckResult;
import app.callbacks.FileDiffPair;
import app.callbacks.SourceCodeCountdownTimer;
import app.editor.DispatchingClickListener;
import app.editor2.EditorFile;
import app.misc.FileUtils;

import com.google.android.material.snackbar.Snackbar;

import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.android.gms.internal.measurement.l0_2;
import com.pddstudio.highlightjs.HighlightJsView;
import com.gartera.trebedit.R;
import com.gartera.trebedit.SourceCodeActivity;
import com.gartera.trebedit.WorkspaceActivity;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;

public final class LoadTask extends AsyncTask {

	public final int mode;
	/**
	 * Mode 0 keeps the view to fill, mode 1 the timer started in onPreExecute, and mode 2 the path
	 * of the created zip for onCancelled to delete.
	 */
	public Object payload;
	/**
	 * Mode 0 keeps the URL to read; the activity callbacks read it as a WeakReference, so a
	 * finished activity is not held and is skipped once gone.
	 */
	public Object target;

	public LoadTask(HighlightJsView view, URL url) {
		mode = 0;
		payload = view;
		target = url;
	}

	/**
	 * The URL string comes from execute, and the callbacks need target to hold a WeakReference to
	 * the SourceCodeActivity before execution.
	 */
	public LoadTask() {
		mode = 1;
	}

	public LoadTask(WorkspaceActivity activity) {
		mode = 2;
		payload = null;
		target = new WeakReference < WorkspaceActivity > (activity);
	}

	@Override
	public final Object doInBackground(final Object[] params) {

		switch (mode) {
		case 0:

			{
				String line;
				String result = null;

				try {
					URLConnection dc = ((URL)target).openConnection();
					try (BufferedReader in = new BufferedReader(
						new InputStreamReader(dc.getInputStream())
					)) {
					StringBuilder sb = new StringBuilder();

					while ((line = in.readLine()) != null) {
						// readLine drops line terminators, so each line gets a newline back: lines
						// a and b give "a\nb\n".
						sb.append(line).append("\n");
					}
					result = sb.toString();
					}

				} catch (IOException e) {
					(e).printStackTrace();
				}
				// Null after any IOException, which onPostExecute treats as nothing to show.
				return result;
			}

		case 1:
		// execute(url) hands the URL in an Object array.
		final Object[] urls = params;

			{
				FetchResult result;
				StringBuilder stringBuilder = new StringBuilder();
				int ch;
				HttpURLConnection urlConnection = null;

				try {
					URL url = new URL((String) urls[0]);
					// A non-HTTP URL fails this cast with ClassCastException, which the generic
					// catch below turns into the fetch error message.
					urlConnection = (HttpURLConnection) url.openConnection();
					InputStream in = urlConnection.getInputStream();
					try (InputStreamReader isw = new InputStreamReader(in)) {
					// Reads one char at a time until read returns -1 at end of stream.
					ch = isw.read();

					while (ch != -1) {
						stringBuilder.append(
							(char) ch
						);
						ch = isw.read();
					}
					}

					String txt = stringBuilder.toString();
					result = new FetchResult(
						txt, url.toString(), true
					);

				} catch (
					MalformedURLException | UnknownHostException
					| FileNotFoundException e) {
					// A bad URL, an unknown host or a missing resource all report the invalid-URL
					// message with success false, keeping the string as passed.
					result = new FetchResult(
						SourceCodeActivity.invalidUrlMessage, (String) urls[0], false
					);

				} catch (Exception e) {
					e.printStackTrace();
					result = new FetchResult(
						SourceCodeActivity.fetchErrorMessage, (String) urls[0], false
					);
				} finally {
					// Releases the connection whether the read succeeded or failed, once it was
					// opened.
					if (urlConnection != null) {
						urlConnection.disconnect();
					}
				}

				return result;
			}

		default:
		final Object[] pairs = params;

			{
				EditorFile src = ((FileDiffPair) pairs[0]).first;
				EditorFile dst = ((FileDiffPair) pairs[0]).second;
				EditorFile zip = null;

				try {
					// isCancelled is read once here, so a cancel issued after this call starts is
					// not seen through this argument.
					zip = FileUtils.createZip(
						src, dst, isCancelled()
					);
					// Recorded so onCancelled can remove the zip; stays null when creation failed.
					payload = (zip == null ? null: zip.path);

				} catch (RuntimeException e) {
					e.printStackTrace();
				}
				// A RuntimeException leaves zip null, so the result carries false and no file.
				return new FileCheckResult(
					zip != null, zip
				);
			}

		}
	}

	@Override
	public final void onCancelled() {

		switch (mode) {
		case 0:
			// nothing to clean up for the highlight view
			return;
		case 1:

			{
				super.onCancelled();

				SourceCodeActivity sca = ((WeakReference < SourceCodeActivity > ) target).get();

				if (sca != null && !sca.isFinishing()) {
					int countdownTime;
					int interval;
					String cdtTxt;

					// A user-requested cancel shows a message through a 5,000 ms countdown ticking
					// every 1,000 ms, about five ticks; any other cancel runs a silent 100 ms
					// countdown at 50 ms.
					if (sca.cancelRequested) {
						cdtTxt =
							sca.getString(R.string.cancelling_download) + " : " +
							sca.getString(R.string.on_screen_input_activated);

						countdownTime = 5_000;
						interval = 1_000;

					} else {
						cdtTxt = "";
						countdownTime = 100;
						interval = 50;
					}

					sca.progressText.setText(cdtTxt);
					sca.progressBar.setIndeterminate(false);
					sca.isFetching = false;
					sca.refreshInsets();

					SourceCodeCountdownTimer timer = new SourceCodeCountdownTimer(
						countdownTime, interval, sca
					);
					timer.start();
					sca.backTimer.cancel();
				}
			}
			return;
		case 2:

			{
				super.onCancelled();


				WorkspaceActivity wsa = ((WeakReference < WorkspaceActivity > ) target).get();

				if (wsa != null && !wsa.isFinishing()) {
					try {
						// AsyncTask calls onCancelled after doInBackground returns, so payload
						// already holds the zip path unless creation failed; the partial backup is
						// deleted and errors are only logged.
						if (payload != null && !((String)payload).isEmpty()) {
							EditorFile zip = new EditorFile((String)payload, wsa);

							if (zip.exists2()) {
								zip.delete2();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Cleared even when deletion threw, so the activity can start another copy.
					wsa.isCopyTaskRunning = false;
				}
			}
			return;
		}
	}

	@Override
	public final void onPostExecute(final Object result) {

		switch (mode) {
		case 0:

			{
				String source = (String) result;

				// Null means the read failed, and the view keeps its previous source.
				if (source != null) {
					((HighlightJsView)payload).setSource(source);
				}
			}
			return;
		case 1:
		final FetchResult fetchResult = (FetchResult) result;

			{
				super.onPostExecute(fetchResult);

				SourceCodeActivity sca = ((WeakReference < SourceCodeActivity > ) target).get();

				if (sca != null && !sca.isFinishing()) {
					((CountDownTimer)payload).cancel();
					sca.progressBar.setVisibility(View.INVISIBLE);
					sca.progressText.setVisibility(View.INVISIBLE);
					sca.getSourceButton.setEnabled(true);
					sca.isFetching = false;
					sca.refreshInsets();

					if (fetchResult.success) {
						sca.errorText.setText(sca.getString(R.string.processing));
						sca.sourceCode = fetchResult.text;

						// The first-use preference is written only while it still reads true.
						if (sca.prefs.getBoolean("isFirstUsingSourceCodeFeature", true)) {
							l0_2.m(sca.prefs, "isFirstUsingSourceCodeFeature", false);
						}

						sca.codeView.setSource(fetchResult.text);

						if (sca.codeView.e != null) {
							sca.codeView.loadUrl("about:blank");
							sca.codeView.setSource(sca.codeView.e);
						}

						sca.urlLabel.setText(
							fetchResult.url
						);

						sca.viewModel.getSourceData().setValue(fetchResult.text);
						sca.savedFilePath = "";
						new SourceCodeCountdownTimer(
							sca, 2
						).start();

						new SourceCodeCountdownTimer(
							sca, 3, false
						).start();

					} else {
						// On failure the text field holds the error message, shown instead of
						// source.
						sca.errorText.setText(fetchResult.text);
						sca.urlInput.setEnabled(true);
						sca.getWindow().clearFlags(
							WindowManager.LayoutParams
							.FLAG_KEEP_SCREEN_ON
						);
					}
					// These run for both outcomes, so the button and input are enabled again after
					// success too.
					sca.getSourceButton.setEnabled(true);
					sca.urlInput.setEnabled(true);
					sca.backTimer.cancel();
					sca.isFetching = false;
				}
			}
			return;
		case 2:
		final FileCheckResult checkResult = (FileCheckResult) result;

			{
				super.onPostExecute(checkResult);

				WorkspaceActivity wsa = ((WeakReference < WorkspaceActivity > ) target).get();

				if (wsa != null && !wsa.isFinishing()) {
					// The flag is cleared before refreshFiles and closeProgressLayout run, so they see
					// no task running.
					wsa.isCopyTaskRunning = false;
					wsa.refreshFiles();
					wsa.closeProgressLayout();

					// isEnabled picks a snackbar with an acknowledge action, otherwise a short
					// failure toast.
					if (checkResult.isEnabled) {
						Snackbar snackbar = Snackbar.make(
							wsa.overlayLayout,
							wsa.getString(R.string.backup_location_info),
							Snackbar.LENGTH_LONG
						);
						snackbar.setAction(
							wsa.getString(R.string.ok),
							new DispatchingClickListener(7, wsa, checkResult)
						);
						snackbar.setActionTextColor(
							wsa.getResources().getColor(R.color.trebedit_orange_light)
						);
						snackbar.show();

					} else {
						Toast.makeText(wsa, wsa.getString(R.string.backup_failed), 0).show();
					}
				}
			}
		}
	}

	@Override
	public void onPreExecute() {

		switch (mode) {
		case 1:

			{
				super.onPreExecute();

				SourceCodeActivity sca = ((WeakReference < SourceCodeActivity > ) target).get();

				if (sca != null && !sca.isFinishing()) {
					// The started timer is kept in payload so onPostExecute can cancel it.
					payload = new SourceCodeCountdownTimer(sca, 4).start();
					sca.progressText.setText("");
					sca.progressText.setVisibility(View.VISIBLE);
					sca.getSourceButton.setEnabled(false);
					sca.isFetching = true;
					sca.refreshInsets();
					sca.sourceCode = "";
					sca.backTimer.start();
				}
			}
			return;
		case 2:

			{
				super.onPreExecute();

				WorkspaceActivity wsa = ((WeakReference < WorkspaceActivity > ) target).get();

				// Set even if the activity is finishing, unlike the other callbacks, so the copy
				// is marked as running.
				if (wsa != null) {
					wsa.isCopyTaskRunning = true;
				}
			}
			return;
		}
		// Mode 0, which has no case above, reaches only this call.
		super.onPreExecute();
	}
}
