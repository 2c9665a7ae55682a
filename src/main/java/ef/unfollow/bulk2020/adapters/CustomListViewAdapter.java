/*
 * Binds a list of followed users to list rows that show photo, username and full name, each with a
 * button that unfollows that user. A click sends an unfollow request on a background thread
 * through the global client in GlobalVariables. On an "ok" status the user is removed from the
 * list and the rows refresh. The list is kept in a static field, so the most recently constructed
 * adapter's list replaces it for every instance and for any other code that reads followings.
 */
package ef.unfollow.bulk2020.adapters;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import dev.niekirk.com.instagram4android.requests.InstagramUnfollowRequest;
import dev.niekirk.com.instagram4android.requests.payload.InstagramUserSummary;

import ef.unfollow.bulk2020.R;
import ef.unfollow.bulk2020.utils.GlobalVariables;

import java.io.IOException;
import java.util.List;

public class CustomListViewAdapter extends ArrayAdapter<InstagramUserSummary> {

    public static List<InstagramUserSummary> followings;
    private final LayoutInflater inflater;
    private final Context context;
    /**
     * Reassigned on every getView call; it only holds the views of the row being bound, not state
     * that spans rows.
     */
    private ViewHolder holder;

    private static class ViewHolder {
        CircleImageView userImage;
        TextView userNameLabel;
        TextView userFullNameLabel;
        Button userUnFollow;
    }

    public CustomListViewAdapter(Context context, List<InstagramUserSummary> followings) {
        super(context, 0, followings);
        this.context = context;
        CustomListViewAdapter.followings = followings;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Size, items and ids all read the static list, which the unfollow callback shrinks before
        // notifyDataSetChanged.
        return followings.size();
    }

    @Override
    public InstagramUserSummary getItem(int position) {
        return followings.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids come from each user's hashCode rather than the position, so an id follows its user
        // when earlier rows are removed.
        return followings.get(position).hashCode();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A null convertView means no recycled row is available: inflate one and cache its child
        // views in a ViewHolder stored as the tag; otherwise reuse the cached holder.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.custom_list_item, null);
            holder = new ViewHolder();
            holder.userImage = convertView.findViewById(R.id.photoIV);
            holder.userNameLabel = convertView.findViewById(R.id.usernameTV);
            holder.userFullNameLabel = convertView.findViewById(R.id.fullNameTV);
            holder.userUnFollow = convertView.findViewById(R.id.unfollowBtn);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final InstagramUserSummary user = followings.get(position);

        if (user != null) {
            Picasso.with(context).load(user.profile_pic_url).into(holder.userImage);
            // Concatenating with "" turns a null username or full name into the text "null"
            // instead of throwing.
            holder.userNameLabel.setText("" + user.username);
            holder.userFullNameLabel.setText("" + user.full_name);
        }


        // The listener is set again on each bind, so a recycled button always acts on the user
        // captured for this position.
        holder.userUnFollow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                new AsyncTask<Void, Void, Boolean>() {
                    @Override
                    protected Boolean doInBackground(Void... voids) {
                        try {
                            // Runs off the UI thread; success means the response status equals
                            // "ok", and an IOException counts as failure.
                            return GlobalVariables.instagram.sendRequest(new InstagramUnfollowRequest(user.getPk())).getStatus()
                                    .equals("ok");
                        } catch (IOException e) {
                            e.printStackTrace();
                            return false;
                        }
                    }

                    @Override
                    protected void onPostExecute(Boolean unfollowed) {
                        // Back on the UI thread, only a successful unfollow removes the user, but
                        // the rows are refreshed either way.
                        if (unfollowed) {
                            followings.remove(user);
                        }
                        notifyDataSetChanged();
                    }
                }.execute();

            }
        });

        return convertView;
    }//getView


}
