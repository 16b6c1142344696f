/*
 * Records a new unlock pattern, which must be drawn twice. The stage field tracks progress: each
 * accepted draw sets a stage, and updateForStage adjusts the view for it. saveIfConfirmed then
 * either moves to the confirm step or, when both draws match, stores the pattern as the "lock_key"
 * preference that LockActivity reads, and closes after one second.
 */
package com.zalnonia.weekreport.android.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.widget.Toast;

import com.zalnonia.weekreport.R;
import com.zalnonia.weekreport.android.config.SettingsHelper;
import com.zalnonia.weekreport.android.widget.LockPatternView;
import com.zalnonia.weekreport.android.widget.LockPatternView.DisplayMode;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class LockSetupActivity extends Activity implements
        LockPatternView.OnPatternListener {
    
    LockPatternView patternView;
    /**
     * Holds a copy of the first accepted draw. It stays null until then, which is how
     * onPatternDetected tells a first draw from a confirming one.
     */
    private List<LockPatternView.Cell> firstPattern;
    private boolean patternMatched = false;
    /**
     * The stage values are 1 (choose), 2 (confirm), 3 (first pattern shown) and 4 (second pattern
     * shown). Example: a first valid draw goes 2 then 3 through saveIfConfirmed. Every later valid
     * draw sets 4.
     */
    private int stage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_setup);
        
        patternView = (LockPatternView) findViewById(R.id.lock_pattern);
        patternView.setOnPatternListener(this);

        stage = 1;
        updateForStage();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
        Log.d("LockSetupActivity", "onPatternCellAdded");
    }

    @Override
    public void onPatternCleared() {
        Log.d("LockSetupActivity", "onPatternCleared");
    }

    @Override
    public void onPatternDetected(List<LockPatternView.Cell> selectedPattern) {
        Log.d("LockSetupActivity", "onPatternDetected");

        // A draw with fewer than 4 cells is rejected at either step, with no change to stage or
        // firstPattern. Example: 3 cells gives the too-short toast, then a clear after one second.
        if (selectedPattern.size() < 4) {
            Toast.makeText(this, R.string.lockpattern_recording_incorrect_too_short,
                    Toast.LENGTH_LONG).show();

            patternView.setDisplayMode(DisplayMode.Wrong);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    patternView.clearPattern();
                }
            }, 1000);
        } else {
            if (firstPattern == null) {
                // The ArrayList copy keeps its own cell list, apart from the list passed in.
                firstPattern = new ArrayList<LockPatternView.Cell>(selectedPattern);

                stage = 2;
                // Stage 2 disables input before saveIfConfirmed moves on to stage 3. Stage 3 posts
                // ClearPatternRunnable after 500 ms.
                updateForStage();

                saveIfConfirmed();
            } else {
                // Compared in order with List.equals, so the same cells drawn in a different order
                // do not match.
                if (firstPattern.equals(selectedPattern)) {
                    patternMatched = true;
                } else {
                    patternMatched = false;
                }

                // On a mismatch, firstPattern is kept. After the one-second reset, the next valid
                // draw is checked against the same first pattern and stage is set to 4 again.
                stage = 4;
                updateForStage();

                saveIfConfirmed();
            }
        }
    }

    @Override
    public void onPatternStart() {
        Log.d("LockSetupActivity", "onPatternStart");
    }

    @Override
    protected void onStart() {
        super.onStart();
        NBSApplicationStateMonitor.getInstance().activityStarted();
    }

    @Override
    protected void onStop() {
        super.onStop();
        NBSApplicationStateMonitor.getInstance().activityStopped();
    }

    private void updateForStage() {
        switch (stage) {
            case 1: // choose pattern
                // Stage 1 resets both the first pattern and the match flag, so a restart never
                // compares against an older draw.
                firstPattern = null;
                patternMatched = false;
            
                patternView.clearPattern();
                patternView.enableInput();
                break;
            case 2: // pattern confirm
                patternView.disableInput();
                break;
            case 3: // first pattern view
                new Handler().postDelayed(new ClearPatternRunnable(this), 500);
                break;
            case 4: // second pattern view
                if (patternMatched) {
                    patternView.disableInput();
                } else {
                    patternView.setDisplayMode(DisplayMode.Wrong);
                    Toast.makeText(this, R.string.lockpattern_input_second_error,
                            Toast.LENGTH_SHORT).show();

                    // The clear, Cancel mode and re-enabled input all run together after one
                    // second, so the user sees the wrong draw before trying again.
                    new Handler().postDelayed(new Runnable() {
    					@Override
    					public void run() {
    						patternView.clearPattern();
    						patternView.setDisplayMode(DisplayMode.Cancel);
    						patternView.enableInput();
    					}
    				}, 1000);
                }
                break;
            default:
                break;
        }
    }

    private void saveIfConfirmed() {
        // Only stages 2 and 4 act. At stage 4 without a match, nothing is saved and input is
        // handled by updateForStage.
        if (stage == 2) {
            stage = 3;

            Toast.makeText(this, R.string.lockpattern_input_again,
                    Toast.LENGTH_SHORT).show();

            updateForStage();
        } else if (stage == 4 && patternMatched) {
            Toast.makeText(this, R.string.lockpattern_save_success,
                    Toast.LENGTH_SHORT).show();

            // The first pattern is encoded because at this point it equals the confirming draw.
            String key = LockPatternView
                    .patternToString(firstPattern);
            SettingsHelper.putPreference("lock_key", key);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 1000);
        }
    }
    
}
