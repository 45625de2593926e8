/*
 * Shows one tracker's SMS history as a chat. The constructor picks a decoder once from the model
 * id. getItemViewType sorts each message by getIsme into a client or server row.
 * onCreateViewHolder inflates the matching bubble layout and applies the normal font.
 * onBindViewHolder then decodes each text every time the row is bound.
 */
package ir.selbeto.shared.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ir.selbeto.shared.R;
import ir.selbeto.trackerservices.model.AlarmMessage;
import ir.selbeto.trackerservices.model.Tracker;
import ir.selbeto.trackerservices.sms.Gt800SmsDecoder;
import ir.selbeto.trackerservices.sms.Gt899SmsDecoder;
import ir.selbeto.trackerservices.sms.Gt900ProSmsDecoder;
import ir.selbeto.trackerservices.sms.Gt900SmsDecoder;
import ir.selbeto.trackerservices.sms.Gt901SmsDecoder;
import ir.selbeto.trackerservices.sms.Gt960SmsDecoder;
import ir.selbeto.trackerservices.sms.SmsDecoder;
import ir.selbeto.trackerservices.sms.Tk06aSmsDecoder;
import ir.selbeto.trackerservices.sms.Tk06bSmsDecoder;
import ir.selbeto.trackerservices.utils.FontUtils;

/**
 * Chat list of one tracker's SMS: the tracker's messages and the user's commands as two kinds of
 * bubble, each text decoded by the model's SmsDecoder (answers for the tracker's, requests for
 * the user's). A model without a decoder shows the raw text.
 */
public class AlarmMessageAdapter extends RecyclerView.Adapter<AlarmMessageAdapter.ViewHolder> {
    /**
     * View types returned by getItemViewType: TYPE_CLIENT for messages whose getIsme is true,
     * TYPE_SERVER for the rest; onCreateViewHolder maps each to its layout.
     */
    private static final int TYPE_SERVER = 1;
    private static final int TYPE_CLIENT = 2;
    private final Context mContext;
    /**
     * Stored as given and not copied; the list is read again on each count and bind.
     */
    private final AlarmMessage.List mMessages;
    /**
     * Null when the model id has no decoder, and onBindViewHolder then shows the raw text.
     */
    private final SmsDecoder mDecoder;

    public AlarmMessageAdapter(Context context, AlarmMessage.List messages, int modelId) {
        mContext = context;
        mMessages = messages;
        // Chosen once here, so the whole list is decoded with one model's rules for the life of
        // the adapter.
        mDecoder = getDecoder(modelId);
    }

    /**
     * Same model ids as SmsReceiver: 3 and 4 share the Gt800 decoder; other ids have none.
     */
    private static SmsDecoder getDecoder(int modelId) {
        switch (modelId) {
            case Tracker.TYPE_TK06B:
                return new Tk06bSmsDecoder();
            case Tracker.TYPE_TK06A:
                return new Tk06aSmsDecoder();
            case Tracker.TYPE_GT06:
            case Tracker.TYPE_GT800:
                return new Gt800SmsDecoder();
            case Tracker.TYPE_GT900:
                return new Gt900SmsDecoder();
            case Tracker.TYPE_GT899:
                return new Gt899SmsDecoder();
            case Tracker.TYPE_GT900Pro:
                return new Gt900ProSmsDecoder();
            case Tracker.TYPE_GT960:
                return new Gt960SmsDecoder();
            case Tracker.TYPE_GT901:
                return new Gt901SmsDecoder();
        }
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        // RecyclerView passes this value to onCreateViewHolder as viewType, so this flag alone
        // picks the bubble layout.
        return mMessages.get(position).getIsme() ? TYPE_CLIENT : TYPE_SERVER;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_CLIENT ? R.layout.item_message_client : R.layout.item_message_server;
        View view = LayoutInflater.from(mContext).inflate(layout, parent, false);
        // Fonts are set once per inflated view, so recycled holders keep them and binding only has
        // to set the text.
        FontUtils.overrideFonts(mContext, view, FontUtils.TYPE_NORMAL, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        AlarmMessage message = mMessages.get(position);
        String text = message.Message;
        if (mDecoder != null) {
            // Decoding is not cached: the same message is decoded again each time it scrolls back
            // into view.
            text = message.getIsme() ? mDecoder.decodeRequest(text) : mDecoder.decodeAnswer(text);
        }
        holder.tvMessage.setText(text);
    }

    @Override
    public int getItemCount() {
        return mMessages.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvMessage;

        ViewHolder(View view) {
            super(view);
            tvMessage = view.findViewById(R.id.tv_message);
        }
    }
}
