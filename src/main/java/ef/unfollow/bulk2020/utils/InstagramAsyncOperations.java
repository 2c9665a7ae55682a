/*
 * Runs one of three Instagram calls on an AsyncTask background thread, picked by the TYPE given at
 * construction, using the shared client in GlobalVariables.instagram. That field must be set
 * before execute is called. Each result or IOException goes straight to the listener from
 * doInBackground, so listener methods run on the background thread, not the UI thread.
 */
package ef.unfollow.bulk2020.utils;

import android.os.AsyncTask;

import dev.niekirk.com.instagram4android.requests.InstagramGetUserFollowingRequest;
import dev.niekirk.com.instagram4android.requests.InstagramUnfollowRequest;
import dev.niekirk.com.instagram4android.requests.payload.InstagramLoginResult;
import dev.niekirk.com.instagram4android.requests.payload.InstagramUserSummary;

import ef.unfollow.bulk2020.interfaces.InstagramOperationListener;

import java.io.IOException;
import java.util.List;

public class InstagramAsyncOperations extends AsyncTask<Void,Void,Void> {

    public enum TYPE{
        LOGIN,
        FETCH_FOLLOWINGS,
        SEND_BULK_UNFOLLOW
    }

    private TYPE currOperationType;
    InstagramOperationListener currListener;
    List<InstagramUserSummary> unfollowWaitingList;

    public InstagramAsyncOperations(TYPE type, InstagramOperationListener listener) {
        currOperationType = type;
        currListener = listener;
    }

    /**
     * Bulk unfollow is the only type that needs a user list, so this constructor fixes the type.
     * The other constructor leaves the list null.
     */
    public InstagramAsyncOperations(InstagramOperationListener listener,List<InstagramUserSummary> waitingList){
        currOperationType = TYPE.SEND_BULK_UNFOLLOW;
        currListener = listener;
        unfollowWaitingList = waitingList;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        switch (currOperationType){
            case LOGIN:
                try {
                    // The login result is passed on whether or not it reports success; only an
                    // IOException goes to OnError.
                    InstagramLoginResult result = GlobalVariables.instagram.login();
                    currListener.OnLoginTaskCompleted(result);
                } catch (IOException e) {
                    currListener.OnError(e);
                }
                break;

            case FETCH_FOLLOWINGS:
                try {
                    List<InstagramUserSummary> allUsers =
                            GlobalVariables.instagram.sendRequest(new InstagramGetUserFollowingRequest(GlobalVariables
                                    .instagram.getUserId())).getUsers();
                    currListener.OnFetchFollowingsTaskCompleted(allUsers);
                } catch (IOException e) {
                    currListener.OnError(e);
                }
                break;

            case SEND_BULK_UNFOLLOW:
                try {
                    boolean sendStatus = true;
                    for (InstagramUserSummary item: unfollowWaitingList) {
                        // Every user in the list is sent a request even after one fails. For three
                        // users where the second returns a status other than "ok", sendStatus
                        // turns false and stays false, the third is still sent, and OnError is
                        // called. An IOException stops the loop, so later users are not sent.
                        sendStatus &= GlobalVariables.instagram.sendRequest(new InstagramUnfollowRequest(item.getPk())).getStatus().equals("ok");
                    }
                    // An empty list leaves sendStatus true, so it reports completion.
                    if (sendStatus) currListener.OnSendUnFollowTaskCompleted();
                    else currListener.OnError(new IOException("An unfollow request was refused"));
                } catch (IOException e) {
                    currListener.OnError(e);
                }
                break;
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        // Nothing happens here, because results reach the listener inside doInBackground.
        super.onPostExecute(aVoid);
    }
}
