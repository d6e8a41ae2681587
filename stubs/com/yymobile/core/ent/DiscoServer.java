// Stand-in for the disco game's server: answers the plug-in's requests and sends the broadcasts it is told to.
package com.yymobile.core.ent;

import android.util.Base64;

import com.yy.mobile.plugin.plugindisco.core.DiscoProtocol;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.yyprotocol.core.MarshalContainer;
import com.yy.mobile.yyprotocol.core.Pack;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.yy.mobile.yyprotocol.core.Uint64;
import com.yy.mobile.yyprotocol.core.Unpack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Every message is packed in the field order of its unString in DiscoProtocol. Nicknames go on the
 * wire as the caller gives them (rank, seat/pool and champion nicknames are Base64 there).
 */
public class DiscoServer implements ProtosMapper.ServerEnd {
    private static final String TAG = "DiscoServer";
    private static final Uint32 MAX = DiscoProtocol.MsgMaxType.MSG_MAX_TYPE_DISCO;

    private final Map<Long, Long> totals = new HashMap<>();
    private final Set<Long> penalised = new HashSet<>();
    private boolean open = true;
    private DiscoProtocol.UserInfo userInfo;
    private List<Uint64> usrPos = new ArrayList<>();
    private List<String> maleImgs = new ArrayList<>();
    private List<String> femaleImgs = new ArrayList<>();
    private String topOneSvga = "";
    private List<Uint64> giftIds = new ArrayList<>();
    private List<DiscoProtocol.UserInfo> mobPool = new ArrayList<>();
    private List<DiscoProtocol.UserInfo> stage = new ArrayList<>();
    private List<DiscoProtocol.UserRankType> rank = new ArrayList<>();
    private long discoCurrent;
    private long discoGoal;
    private long goldCurrent;
    private long goldTarget;
    private long lastTimeStamp;

    /** Makes this the transport's server end. */
    public void start() {
        ProtosMapper.setServerEnd(this);
    }

    /** Detaches it from the transport. */
    public void stop() {
        ProtosMapper.setServerEnd(null);
    }

    /** Whether the game is open (info reply and info cast); an entrance request sets it too. */
    public synchronized void setOpen(boolean open) {
        this.open = open;
    }

    public synchronized void setPenalised(long uid, boolean penalise) {
        if (penalise) {
            penalised.add(uid);
        } else {
            penalised.remove(uid);
        }
    }

    /** The running total of what this user reported. */
    public synchronized long getTotal(long uid) {
        Long t = totals.get(uid);
        return t == null ? 0 : t;
    }

    /** The user info in the info reply; unset, it is the sender's uid with gold 0. */
    public synchronized void setUserInfo(DiscoProtocol.UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public synchronized void setUsrPos(long... pos) {
        usrPos = toUint64(pos);
    }

    public synchronized void setImages(List<String> maleImgs, List<String> femaleImgs) {
        this.maleImgs = new ArrayList<>(maleImgs);
        this.femaleImgs = new ArrayList<>(femaleImgs);
    }

    public synchronized void setTopOneSvga(String url) {
        topOneSvga = url;
    }

    public synchronized void setGiftIds(long... ids) {
        giftIds = toUint64(ids);
    }

    public synchronized void setMobPoolList(List<DiscoProtocol.UserInfo> list) {
        mobPool = new ArrayList<>(list);
    }

    public synchronized void setStageList(List<DiscoProtocol.UserInfo> list) {
        stage = new ArrayList<>(list);
    }

    public synchronized void setRankList(List<DiscoProtocol.UserRankType> list) {
        rank = new ArrayList<>(list);
    }

    /** The round's disco value and goal (the info cast's discoValue, the start's discoGoal). */
    public synchronized void setDiscoValue(long current, long goal) {
        discoCurrent = current;
        discoGoal = goal;
    }

    /** The stage's gold, current and target (the info cast's goldVal, the start's goldGoal). */
    public synchronized void setGold(long current, long target) {
        goldCurrent = current;
        goldTarget = target;
    }

    @Override
    public void onRequest(Uint32 maxType, Uint32 minType, byte[] data, long senderUid) {
        MLog.info(TAG, "received " + maxType + "/" + minType + " from " + senderUid + ", " + data.length + " bytes");
        if (!MAX.equals(maxType)) {
            return;
        }
        Unpack up = new Unpack(data);
        if (DiscoProtocol.MsgMinType.MSG_MIN_ENTRANCE_REQ.equals(minType)) {
            Uint32 asked = up.popUint32();
            synchronized (this) {
                open = asked.toInt() != 0;
            }
            Pack p = new Pack();
            p.push(new Uint32(0));
            p.push(asked);
            p.push("");
            MarshalContainer.marshalMapStringString(p, Collections.<String, String>emptyMap());
            send(DiscoProtocol.MsgMinType.MSG_MIN_ENTRANCE_RSP, p, "entrance open=" + asked);
        } else if (DiscoProtocol.MsgMinType.MSG_MIN_TYPE_DISCO_VALUE_REPORT_REQ.equals(minType)) {
            long add = up.popUint32().toLong();
            long total;
            boolean penalise;
            synchronized (this) {
                total = getTotal(senderUid) + add;
                totals.put(senderUid, total);
                penalise = penalised.contains(senderUid);
            }
            Pack p = new Pack();
            p.push(new Uint32(penalise ? 2 : 0));
            p.push(new Uint32((int) total));
            MarshalContainer.marshalMapStringString(p, Collections.<String, String>emptyMap());
            send(DiscoProtocol.MsgMinType.MSG_MIN_TYPE_DISCO_VALUE_REPORT_RSP, p,
                    "value add=" + add + " total=" + total + " penalised=" + penalise);
        } else if (DiscoProtocol.MsgMinType.MSG_MIN_TYPE_DISCO_INFO_REQ.equals(minType)) {
            Pack p = new Pack();
            synchronized (this) {
                DiscoProtocol.UserInfo user = userInfo;
                if (user == null) {
                    user = new DiscoProtocol.UserInfo();
                    user.uid = String.valueOf(senderUid);
                    user.usrGoldVal = new Uint64(0);
                }
                p.push(new Uint32(open ? 1 : 0));
                MarshalContainer.marshalColUint64(p, usrPos);
                p.push(user.usrGoldVal);
                p.push(new Uint64(getTotal(senderUid)));
                user.marshall(p);
                MarshalContainer.marshalColString(p, maleImgs);
                MarshalContainer.marshalColString(p, femaleImgs);
                p.push(topOneSvga);
                MarshalContainer.marshalColString(p, Collections.<String>emptyList());
                MarshalContainer.marshalColString(p, Collections.<String>emptyList());
                p.push("");
                MarshalContainer.marshalColUint64(p, giftIds);
                p.push(new Uint64(nextTimeStamp()));
                MarshalContainer.marshalMapStringString(p, Collections.<String, String>emptyMap());
            }
            send(DiscoProtocol.MsgMinType.MSG_MIN_TYPE_DISCO_INFO_RSP, p, "info for " + senderUid);
        }
    }

    /** Info cast with the given update bits and the next timestamp. */
    public void sendInfoCast(long updateBit) {
        long ts;
        synchronized (this) {
            ts = nextTimeStamp();
        }
        sendInfoCast(updateBit, ts);
    }

    /** Info cast with the given update bits and timestamp, and the current state. */
    public void sendInfoCast(long updateBit, long timeStamp) {
        Pack p = new Pack();
        synchronized (this) {
            lastTimeStamp = Math.max(lastTimeStamp, timeStamp);
            DiscoProtocol.DiscoValueType value = new DiscoProtocol.DiscoValueType();
            value.current = new Uint64(discoCurrent);
            value.goal = new Uint64(discoGoal);
            List<Uint64> goldVal = new ArrayList<>();
            goldVal.add(new Uint64(goldCurrent));
            goldVal.add(new Uint64(goldTarget));
            p.push(new Uint32(open ? 1 : 0));
            p.push(new Uint64(updateBit));
            value.marshall(p);
            MarshalContainer.marshalColMarshallable(p, rank);
            MarshalContainer.marshalColMarshallable(p, stage);
            MarshalContainer.marshalColMarshallable(p, Collections.<DiscoProtocol.UserInfo>emptyList());
            MarshalContainer.marshalColMarshallable(p, mobPool);
            MarshalContainer.marshalColUint64(p, goldVal);
            p.push(new Uint64(timeStamp));
            MarshalContainer.marshalMapStringString(p, Collections.<String, String>emptyMap());
        }
        send(DiscoProtocol.MsgMinType.MSG_MIN_TYPE_DISCO_INFO_CAST, p,
                "info cast bits=0x" + Long.toHexString(updateBit) + " ts=" + timeStamp);
    }

    /** Effect notice; goalAgo carries the round's disco goal. */
    public void sendEffect(int type, DiscoProtocol.ChampionUserInfo champion, String svgaUrl) {
        Pack p = new Pack();
        p.push(new Uint32(type));
        champion.marshall(p);
        synchronized (this) {
            p.push(new Uint64(discoGoal));
        }
        p.push(svgaUrl);
        p.push("");
        MarshalContainer.marshalMapStringString(p, Collections.<String, String>emptyMap());
        send(DiscoProtocol.MsgMinType.MSG_MIN_TYPE_DISCO_EFFECT_BSC_NOTIFY, p, "effect type=" + type + " url=" + svgaUrl);
    }

    public void sendPluginClose(int close) {
        Pack p = new Pack();
        p.push(new Uint32(close));
        MarshalContainer.marshalMapStringString(p, Collections.<String, String>emptyMap());
        send(DiscoProtocol.MsgMinType.MSG_MIN_TYPE_PLUGIN_CLOSE_NOTIFY, p, "plugin close=" + close);
    }

    public void sendFirstReward(String firstGift) {
        Pack p = new Pack();
        p.push(firstGift);
        MarshalContainer.marshalMapStringString(p, Collections.<String, String>emptyMap());
        send(DiscoProtocol.MsgMinType.MSG_MIN_TYPE_DISCO_FIRST_REWARD_BC, p, "first reward " + firstGift);
    }

    /** The start broadcast as the host hands it to the plug-in (mainEntry's "msgtype"). */
    public synchronized HashMap<String, String> startBroadcast() {
        Pack p = new Pack();
        p.push(new Uint64(discoGoal));
        p.push(new Uint64(goldTarget));
        p.push(topOneSvga);
        MarshalContainer.marshalColString(p, maleImgs);
        MarshalContainer.marshalColString(p, femaleImgs);
        MarshalContainer.marshalColMarshallable(p, mobPool);
        MarshalContainer.marshalColString(p, Collections.<String>emptyList());
        MarshalContainer.marshalColString(p, Collections.<String>emptyList());
        p.push("");
        MarshalContainer.marshalColUint64(p, giftIds);
        MarshalContainer.marshalMapStringString(p, Collections.<String, String>emptyMap());
        HashMap<String, String> map = new HashMap<>();
        map.put("sMaxType", MAX.toString());
        map.put("sMinType", DiscoProtocol.MsgMinType.MSG_MIN_TYPE_DISCO_START_ClIENT_BC.toString());
        map.put("base64_data", Base64.encodeToString(p.toBytes(), Base64.DEFAULT));
        MLog.info(TAG, "start broadcast " + map);
        return map;
    }

    private void send(Uint32 minType, Pack p, String what) {
        MLog.info(TAG, "sends " + MAX + "/" + minType + ": " + what);
        ProtosMapper.fromServer(MAX, minType, p.toBytes());
    }

    private long nextTimeStamp() {
        lastTimeStamp = Math.max(System.currentTimeMillis(), lastTimeStamp + 1);
        return lastTimeStamp;
    }

    private static List<Uint64> toUint64(long[] values) {
        List<Uint64> list = new ArrayList<>();
        for (long v : values) {
            list.add(new Uint64(v));
        }
        return list;
    }
}
