/*
 * Shows an event's rule sections in a list and, when there are none, the older plain-text rules in
 * a text view instead. startIntent copies the sections into an ArrayList so they travel as a
 * Serializable extra, and onCreateView reads them back from that extra.
 */
package in.dallanor.karaoke.ui.event;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import in.dallanor.karaoke.R;
import in.dallanor.karaoke.adapter.EventRulesAdapter;
import in.dallanor.karaoke.commbean.EventRulesBean;
import in.dallanor.karaoke.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Rules of an event: the rule sections (title, text, image) or, for an event without them, the
 * old plain-text rules.
 */
public class EventRules extends BaseActivity {

    public static void startIntent(Context context, List<EventRulesBean> rules, String oldRules) {
        Intent intent = new Intent(context, EventRules.class);
        // The ArrayList copy makes the extra Serializable whatever List type the caller passed;
        // EventRulesBean has to be Serializable as well.
        intent.putExtra("rules", new ArrayList<EventRulesBean>(rules));
        intent.putExtra("oldRules", oldRules);
        context.startActivity(intent);
    }

    @Override
    @SuppressWarnings("unchecked")
    public View onCreateView(Bundle savedInstanceState, LayoutInflater inflater, ViewGroup container) {
        setTitleText(R.string.event_rules_title);
        View v = inflater.inflate(R.layout.activity_event_rules, null);
        List<EventRulesBean> rules = (List<EventRulesBean>) getIntent().getSerializableExtra("rules");
        ListView listView = (ListView) v.findViewById(R.id.event_rules_list);
        listView.setAdapter(new EventRulesAdapter(this, rules));
        String oldRules = getIntent().getStringExtra("oldRules");
        // The plain text shows only when no sections came and the old text is non-empty; otherwise
        // the text view keeps its layout visibility.
        if ((rules == null || rules.isEmpty()) && !TextUtils.isEmpty(oldRules)) {
            TextView textView = (TextView) v.findViewById(R.id.event_rules_text);
            textView.setText(oldRules);
            textView.setVisibility(View.VISIBLE);
        }
        return v;
    }

    @Override
    public void onReturnClick(View v) {
        finish();
    }
}
