/*
 * Shows the invite screen with its action bar hidden. onClick opens the shop or the leaderboard,
 * passing each its string resource as the "title" extra that those screens show as their header.
 */
package ir.bradenex.winka.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import ir.bradenex.winka.R;

public class InviteActivity extends AppCompatActivity implements View.OnClickListener {
    @Override
    public void onClick(View view) {
        Intent intent;
        // Only the shop and leaderboard ids have cases; a click from any other view does nothing.
        switch (view.getId()){
            case R.id.header_shop:
                intent = new Intent(this,ShopActivity.class);
                intent.putExtra("title",getResources().getString(R.string.shop));
                startActivity(intent);
                break;
            case R.id.header_leaderboard:
                intent = new Intent(this,LeaderboardActivity.class);
                intent.putExtra("title",getResources().getString(R.string.leaderboard));
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getSupportActionBar().hide();
        setContentView(R.layout.activity_invite);
    }
}
