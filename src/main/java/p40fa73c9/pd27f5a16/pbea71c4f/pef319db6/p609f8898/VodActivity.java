package p40fa73c9.pd27f5a16.pbea71c4f.pef319db6.p609f8898;

import androidx.appcompat.app.AppCompatActivity;

public class VodActivity extends AppCompatActivity {
}
