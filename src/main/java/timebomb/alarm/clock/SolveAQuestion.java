/*
 * onCreate draws one sum and keeps its value in result. Each submit compares the typed text with
 * it, and only a match stops the alarm and closes the screen.
 */
package timebomb.alarm.clock;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Random;

import timebomb.alarm.clock.BroadCast.AlarmReceiver;

/**
 * Stops the alarm once the user answers a random sum of two two-digit numbers.
 */
public class SolveAQuestion extends AppCompatActivity {
    TextView alarmTime, question;
    EditText answer;
    int result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_solve_a_question);
        alarmTime = findViewById(R.id.alarmTime);
        question = findViewById(R.id.question);
        answer = findViewById(R.id.answer);
        alarmTime.setText(getIntent().getStringExtra("setAlarmTime"));

        Random random = new Random();
        // nextInt(90) gives 0 to 89, so each term is 10 to 99 and the sum is 20 to 198.
        int first = 10 + random.nextInt(90);
        int second = 10 + random.nextInt(90);
        result = first + second;
        question.setText(first + " + " + second + " = ?");

        findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is compared rather than a parsed number. So "045" counts as wrong for
                // 45, while surrounding spaces are ignored.
                String text = answer.getText().toString().trim();
                if (text.isEmpty()) {
                    Toast.makeText(getApplicationContext(), "Please enter an answer", Toast.LENGTH_SHORT).show();
                } else if (text.equals(String.valueOf(result))) {
                    AlarmReceiver.stopAlarm();
                    finish();
                } else {
                    // A wrong answer keeps the same sum; a new sum is drawn only when the screen
                    // is created again.
                    Toast.makeText(getApplicationContext(), "Wrong answer, try again", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
