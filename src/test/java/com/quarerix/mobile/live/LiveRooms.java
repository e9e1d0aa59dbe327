package com.quarerix.mobile.live;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.quarerix.mobile.R;
import com.quarerix.mobile.application.MyApplication;
import com.quarerix.mobile.http.QGHttpHandler;
import com.quarerix.mobile.http.QGHttpRequest;
import com.quarerix.mobile.model.PublishLiveModel;
import com.quarerix.mobile.testing.Backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import server.Store;

/** Tests: the live rooms' setup (a user on IM, a published room) and what a room's chat shows. */
class LiveRooms {

    /** Logs the phone's user in, on the backend and on IM. */
    static void login(String phone, String password) throws Exception {
        Backend.login(phone, password);
        MyApplication.getInstance().getLiveSignRequest(true);
        Backend.waitFor(() -> MyApplication.getInstance().getLiveSign() != null);
    }

    /** The current user goes live with this IM group, as the prepare screen does. */
    static PublishLiveModel publish(String title, String groupid) throws Exception {
        final PublishLiveModel[] model = new PublishLiveModel[1];
        QGHttpRequest.getInstance().publishLiveRoom(MyApplication.getInstance(), title, groupid, "0",
                new QGHttpHandler<PublishLiveModel>(MyApplication.getInstance()) {
                    @Override
                    public void onGetDataSuccess(PublishLiveModel data) {
                        model[0] = data;
                    }
                });
        Backend.waitFor(() -> model[0] != null);
        return model[0];
    }

    /** As Backend.waitFor, letting the main looper's clock run too (the rooms post delayed steps). */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        Backend.waitFor(done);
    }

    /** The user is one of the room's viewers (as joining the room makes it). */
    static void enter(Store store, PublishLiveModel room, String uid) {
        JsonObject member = new JsonObject();
        member.addProperty("topicid", room.getTopicinfo().getTopicid());
        member.addProperty("uid", uid);
        member.addProperty("listflag", store.nextId("livemembers", "listflag"));
        store.table("livemembers").add(member);
    }

    /** The lines of a room's chat list, as its rows show them. */
    @SuppressWarnings("unchecked")
    static List<String> chat(RecyclerView list) {
        List<String> lines = new ArrayList<String>();
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder row = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(row, i);
            lines.add(((TextView) row.itemView.findViewById(R.id.tv_chatcontent)).getText().toString());
        }
        return lines;
    }
}
