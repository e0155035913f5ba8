/*
 * Binds a list of pending share invitations to list rows showing a channel name, a description and
 * a modification time, each with accept and reject buttons. Rows are recycled through a holder
 * kept in the row's tag, so child views are looked up only when a row is inflated. Each button
 * carries its row position as a tag, and the adapter, as the buttons' click listener, forwards
 * that position to the registered OnInviteActionListener. The constructor keeps the caller's list
 * itself, so removals made by getItemAt show in it.
 */
package unnamed;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elvoro.CTS.R;
import com.videogo.restful.bean.resp.InviteInfo;

import java.util.Calendar;
import java.util.List;

/**
 * ClassName   : InviteAdapter
 * Description : 待接受分享设备列表adapter
 */
public final class InviteAdapter extends AnimatedListAdapter implements View.OnClickListener {
    /**
     * Receives button clicks as row positions; while null, clicks are ignored.
     */
    public OnInviteActionListener listener;
    /**
     * May be null, in which case getCount reports zero rows.
     */
    private List<InviteInfo> invites;

    final class ViewHolder {
        ViewGroup imageLayout;
        ProgressBar progressBar;
        ImageView image;
        TextView nameText;
        TextView fromText;
        TextView timeText;
        Button acceptButton;
        Button rejectButton;

        private ViewHolder() {
        }

        /**
         * The byte argument is ignored; this only reaches the private constructor.
         */
        ViewHolder(byte b) {
            this();
        }
    }

    public InviteAdapter(Context context, ListView listView, List<InviteInfo> invites) {
        super(context, listView);
        this.invites = invites;
    }

    @Override
    public final int getCount() {
        return invites == null ? 0 : invites.size();
    }

    @Override
    public final Object getItem(int i) {
        return invites.get(i);
    }

    @Override
    public final long getItemId(int i) {
        // The position is the id, so an invite's id changes after earlier invites are removed.
        return i;
    }

    @Override
    public final Object getItemAt(int position) {
        // Unlike getItem, this removes the invite from the list before returning it; later rows
        // shift down one position.
        return invites.remove(position);
    }

    @Override
    public final View getView(int position, View result, ViewGroup viewGroup) {
        ViewHolder holder;
        if (result == null) {
            holder = new ViewHolder((byte) 0);
            result = LayoutInflater.from(context).inflate(R.layout.share_receive_list_item, viewGroup, false);
            holder.imageLayout = (ViewGroup) result.findViewById(R.id.share_image_layout);
            holder.progressBar = (ProgressBar) result.findViewById(R.id.share_image_progress);
            holder.image = (ImageView) result.findViewById(R.id.share_image);
            holder.nameText = (TextView) result.findViewById(R.id.share_name);
            holder.fromText = (TextView) result.findViewById(R.id.share_from);
            holder.timeText = (TextView) result.findViewById(R.id.share_time);
            holder.acceptButton = (Button) result.findViewById(R.id.accept_button);
            holder.rejectButton = (Button) result.findViewById(R.id.reject_button);

            holder.image.setDrawingCacheEnabled(false);
            holder.image.setWillNotCacheDrawing(true);
            holder.acceptButton.setOnClickListener(this);
            holder.rejectButton.setOnClickListener(this);

            result.setTag(holder);
        } else {
            holder = (ViewHolder) result.getTag();
        }

        // Tags are reset on every bind because a recycled row may now show another position;
        // onClick reads them back.
        holder.imageLayout.setTag(Integer.valueOf(position));
        holder.acceptButton.setTag(Integer.valueOf(position));
        holder.rejectButton.setTag(Integer.valueOf(position));

        InviteInfo inviteInfo = (InviteInfo) getItem(position);

        // Reset each time so a recycled row never keeps an earlier image.
        holder.image.setImageResource(R.drawable.notify_bg);
        holder.nameText.setText(inviteInfo.getChannelName());
        holder.fromText.setText(inviteInfo.getMyDesc());

        // gmtModified must be epoch milliseconds as a decimal string; Long.parseLong throws
        // otherwise.
        long updatedTime = Long.parseLong(inviteInfo.getGmtModified());
        TextView timeTextView = holder.timeText;

        Calendar calendarShare = Calendar.getInstance();
        calendarShare.setTimeInMillis(updatedTime);

        Calendar calendarNow = Calendar.getInstance();
        // Same calendar day in the default time zone: an invite from 09:05:00 today shows the
        // today string plus " 09:05:00", one from an earlier day the full date and time.
        boolean dateIsToday = calendarNow.get(Calendar.YEAR) == calendarShare.get(Calendar.YEAR)
                && calendarNow.get(Calendar.MONTH) == calendarShare.get(Calendar.MONTH)
                && calendarNow.get(Calendar.DAY_OF_MONTH) == calendarShare.get(Calendar.DAY_OF_MONTH);

        timeTextView.setText(dateIsToday ?
                context.getString(R.string.today) + DateFormat.format(" kk:mm:ss", calendarShare).toString()
                : DateFormat.format("yyyy-MM-dd kk:mm:ss", calendarShare).toString());

        return result;
    }

    @Override
    public final void onClick(View view) {
        // Only the two button ids act; any other view, or a null listener, does nothing.
        if (listener != null) {
            switch (view.getId()) {
                case R.id.accept_button:
                    listener.onAccept((Integer) view.getTag());
                    return;
                case R.id.reject_button:
                    listener.onReject((Integer) view.getTag());
                    return;
                default:
                    return;
            }
        }
    }

    public interface OnInviteActionListener {
        void onReject(int position);

        void onAccept(int position);
    }
}
