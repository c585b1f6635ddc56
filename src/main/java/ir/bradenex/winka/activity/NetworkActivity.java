/*
 * Shows a blocking screen while the shared socket is disconnected. The screen closes itself on the
 * next connect event, and its button asks the socket to connect again.
 */
package ir.bradenex.winka.activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import io.socket.emitter.Emitter;

import ir.bradenex.winka.R;

public class NetworkActivity extends AppCompatActivity {

    /**
     * The back press is ignored while this flag is false, which is its initial value.
     */
    public boolean backAllowed = false;

    @Override
    public void onBackPressed() {
        if(backAllowed){
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        setContentView(R.layout.activity_network);
        // once runs the listener for a single connect event and then detaches it.
        SplashActivity.socket.once("connect", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                finish();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });

        android.widget.Button tryAgain = (android.widget.Button) findViewById(R.id.try_again_button);
        tryAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A connect is requested only when the socket is not already connected.
                if(!SplashActivity.socket.connected()){
                    SplashActivity.socket.connect();
                }
            }
        });
    }
}
