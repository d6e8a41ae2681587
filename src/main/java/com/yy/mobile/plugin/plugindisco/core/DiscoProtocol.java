/*
 * Defines the messages of a disco feature. Every message uses one max type, 10012, plus its own
 * min type. Outgoing requests write their fields into a Pack in toString(ByteString). Incoming
 * responses and broadcasts read them back from an Unpack in unString(ByteString). Nested
 * Marshallable types read or write themselves in the middle of an outer message's stream, and the
 * outer message's pops resume right after them. The order of push and pop calls is the wire
 * layout. Reordering, adding or dropping a single call shifts every field that follows, and they
 * are read wrongly.
 */
package com.yy.mobile.plugin.plugindisco.core;

import com.yy.mobile.util.Base64Utils;
import com.yy.mobile.yyprotocol.core.ByteString;
import com.yy.mobile.yyprotocol.core.MarshalContainer;
import com.yy.mobile.yyprotocol.core.Marshallable;
import com.yy.mobile.yyprotocol.core.Pack;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.yy.mobile.yyprotocol.core.Uint64;
import com.yy.mobile.yyprotocol.core.UnmarshalContainer;
import com.yy.mobile.yyprotocol.core.Unpack;
import com.yymobile.core.ent.ProtosMapper;
import com.yymobile.core.ent.protos.EntProtocolAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DiscoProtocol {

    /**
     * The single max type shared by every message below. Each constructor passes it to
     * EntProtocolAdapter together with that message's min type.
     */
    public static final class MsgMaxType{
        public static final Uint32 MSG_MAX_TYPE_DISCO = new Uint32(10012);
    }

    /**
     * Min types. Request and response pairs sit on consecutive numbers: 1/2 for entrance, 3/4 for
     * value reports, 13/14 for info. The odd-only values 7, 9, 11, 15 and 17 belong to messages
     * this class only decodes.
     */
    public static class MsgMinType{
        public static final Uint32 MSG_MIN_ENTRANCE_REQ = new Uint32(1);
        public static final Uint32 MSG_MIN_ENTRANCE_RSP = new Uint32(2);
        public static final Uint32 MSG_MIN_TYPE_DISCO_VALUE_REPORT_REQ = new Uint32(3);
        public static final Uint32 MSG_MIN_TYPE_DISCO_VALUE_REPORT_RSP = new Uint32(4);
        public static final Uint32 MSG_MIN_TYPE_PLUGIN_CLOSE_NOTIFY = new Uint32(7);
        public static final Uint32 MSG_MIN_TYPE_DISCO_EFFECT_BSC_NOTIFY = new Uint32(9);
        public static final Uint32 MSG_MIN_TYPE_DISCO_INFO_CAST = new Uint32(11);
        public static final Uint32 MSG_MIN_TYPE_DISCO_INFO_REQ = new Uint32(13);
        public static final Uint32 MSG_MIN_TYPE_DISCO_INFO_RSP = new Uint32(14);
        public static final Uint32 MSG_MIN_TYPE_DISCO_FIRST_REWARD_BC = new Uint32(15);
        public static final Uint32 MSG_MIN_TYPE_DISCO_START_ClIENT_BC = new Uint32(17);
    }

    /**
     * Passes the eleven message classes to ProtosMapper.add in one array. A new message class that
     * is left out of this array is never handed to the mapper, even if it has a min type.
     */
    public static void registerProtocol(){
        ProtosMapper.add(new Class[]{
                DiscoEntranceReq.class,
                DiscoEntranceRsp.class,
                DiscoValueReq.class,
                DiscoValueRsp.class,
                DiscoEffectNotify.class,
                DiscoInfoCast.class,
                DiscoInfoReq.class,
                DiscoInfoRsp.class,
                DiscoFirstRewardBC.class,
                DiscoStartClientBC.class,
                PluginCloseNotify.class});
    }

    /**
     * Outgoing entrance request. It only encodes: open is written as a uint32, followed by the
     * string map.
     */
    public static class DiscoEntranceReq extends EntProtocolAdapter {
        public Uint32 open = new Uint32(0);
        public Map<String, String> extendInfo = new HashMap<String, String>();

        public DiscoEntranceReq() {
            super(MsgMaxType.MSG_MAX_TYPE_DISCO, MsgMinType.MSG_MIN_ENTRANCE_REQ);
        }

        @Override
        public void toString(ByteString bs) {
            Pack p = new Pack();
            // open must be pushed before the map, because that is the order the layout expects.
            p.push(open);
            MarshalContainer.marshalMapStringString(p, extendInfo);
            bs.setBytes(p.toBytes());
        }
    }

    /**
     * Incoming entrance reply. msg stays null until unString has run.
     */
    public static class DiscoEntranceRsp extends EntProtocolAdapter {
        public Uint32 result = new Uint32(0);
        public Uint32 open = new Uint32(0);
        public String msg;
        public Map<String, String> extendsInfo = new HashMap<String, String>();

        public DiscoEntranceRsp() {
            super(MsgMaxType.MSG_MAX_TYPE_DISCO, MsgMinType.MSG_MIN_ENTRANCE_RSP);
        }

        @Override
        public void unString(ByteString bs) {
            Unpack up = new Unpack(bs.getBytes());
            // Fields are popped strictly in wire order: result, open, msg, then the map. Each pop
            // advances the Unpack, so this order must not be changed.
            result = up.popUint32();
            open = up.popUint32();
            msg = up.popString();
            // Entries are read into the map created at construction rather than into a new one.
            UnmarshalContainer.unmarshalMapStringString(up, extendsInfo);
        }

        @Override
        public String toString() {
            return "DiscoEntranceRsp{" +
                    "result=" + result +
                    ", open=" + open +
                    ", msg=" + msg +
                    ", extendsInfo=" + extendsInfo +
                    '}';
        }
    }

    /**
     * Outgoing value report carrying discoAdd, followed by the extension map.
     */
    public static class DiscoValueReq extends EntProtocolAdapter{
        public Uint32 discoAdd = new Uint32(0);
        public Map<String, String> extendInfo = new HashMap<String, String>();

        public DiscoValueReq() {
            super(MsgMaxType.MSG_MAX_TYPE_DISCO, MsgMinType.MSG_MIN_TYPE_DISCO_VALUE_REPORT_REQ);
        }

        @Override
        public void toString(ByteString bs) {
            Pack p = new Pack();
            p.push(discoAdd);
            MarshalContainer.marshalMapStringString(p, extendInfo);
            bs.setBytes(p.toBytes());
        }
    }

    /**
     * Value report reply. It both decodes and encodes, using the same order (result, discoValue,
     * map) both ways. Bytes produced by toString(ByteString) therefore parse back through
     * unString.
     */
    public static class DiscoValueRsp extends EntProtocolAdapter{
        public Uint32 result = new Uint32(0);
        public Uint32 discoValue = new Uint32(0);
        public Map<String, String> extendInfo = new HashMap<String, String>();

        public DiscoValueRsp() {
            super(MsgMaxType.MSG_MAX_TYPE_DISCO, MsgMinType.MSG_MIN_TYPE_DISCO_VALUE_REPORT_RSP);
        }

        @Override
        public void unString(ByteString bs) {
            Unpack up = new Unpack(bs.getBytes());
            result = up.popUint32();
            discoValue = up.popUint32();
            UnmarshalContainer.unmarshalMapStringString(up, extendInfo);
        }

        @Override
        public void toString(ByteString bs) {
            Pack p = new Pack();
            p.push(result);
            p.push(discoValue);
            MarshalContainer.marshalMapStringString(p, extendInfo);
            bs.setBytes(p.toBytes());
        }
    }

    /**
     * Info request. clientType starts at 1, whereas the other Uint32 fields in this class start at
     * 0. A request sent without setting it carries 1.
     */
    public static class DiscoInfoReq extends EntProtocolAdapter {
        public Uint32 clientType = new Uint32(1);
        public Map<String, String> extendInfo = new HashMap<String, String>();

        public DiscoInfoReq() {
            super(MsgMaxType.MSG_MAX_TYPE_DISCO, MsgMinType.MSG_MIN_TYPE_DISCO_INFO_REQ);
        }

        @Override
        public void toString(ByteString bs) {
            Pack p = new Pack();
            p.push(clientType);
            MarshalContainer.marshalMapStringString(p, extendInfo);
            bs.setBytes(p.toBytes());
        }
    }

    /**
     * Info broadcast. The wire order differs from the order in which the fields are declared.
     * userDiscoValRank is read immediately after discoValue and before the three UserInfo lists,
     * and goldVal and timeStamp follow those lists.
     */
    public static class DiscoInfoCast extends EntProtocolAdapter{
        public Uint32 open = new Uint32(0);
        public Uint64 updateBit = new Uint64(0);
        public DiscoValueType discoValue = new DiscoValueType();
        public List<UserInfo> discoStageList = new ArrayList<>();
        public List<UserInfo> pcDiscoPoolList = new ArrayList<>();
        public List<UserInfo> mobDiscoPoolList = new ArrayList<>();
        public List<Uint64> goldVal = new ArrayList<>();
        public Uint64 timeStamp = new Uint64(0);
        public List<UserRankType> userDiscoValRank = new ArrayList<>();
        public Map<String, String> extend = new HashMap<>();

        public DiscoInfoCast() {
            super(MsgMaxType.MSG_MAX_TYPE_DISCO, MsgMinType.MSG_MIN_TYPE_DISCO_INFO_CAST);
        }

        @Override
        public void unString(ByteString bs) {
            Unpack p = new Unpack(bs.getBytes());
            open = p.popUint32();
            updateBit = p.popUint64();
            // Reads two uint64 values (current, then goal) from the same Unpack. This moves the
            // position on before the rank list is read.
            discoValue.unmarshall(p);
            // Each collection call is given the element class, which decides how the entries are
            // parsed. UserRankType entries read uid, nick, disco and a map. The three following
            // lists use UserInfo's six-field layout.
            UnmarshalContainer.unmarshalColMarshallable(p, userDiscoValRank, UserRankType.class);
            UnmarshalContainer.unmarshalColMarshallable(p, discoStageList, UserInfo.class);
            UnmarshalContainer.unmarshalColMarshallable(p, pcDiscoPoolList, UserInfo.class);
            UnmarshalContainer.unmarshalColMarshallable(p, mobDiscoPoolList, UserInfo.class);
            // A list of plain uint64 values, with no nested structure.
            UnmarshalContainer.unmarshalColUint64(p, goldVal);
            timeStamp = p.popUint64();
            UnmarshalContainer.unmarshalMapStringString(p, extend);
        }

        @Override
        public String toString() {
            return "DiscoInfoCast{" +
                    "open=" + open +
                    ", updateBit=" + updateBit +
                    ", discoValue=" + discoValue +
                    ", discoStageList=" + discoStageList +
                    ", pcDiscoPoolList=" + pcDiscoPoolList +
                    ", mobDiscoPoolList=" + mobDiscoPoolList +
                    ", goldVal=" + goldVal +
                    ", timeStamp=" + timeStamp +
                    ", userDiscoValRank=" + userDiscoValRank +
                    ", extend=" + extend +
                    '}';
        }
    }

    /**
     * Info reply. It carries user data and image lists for two clients: the plain lists and the
     * pc-prefixed ones.
     */
    public static class DiscoInfoRsp extends EntProtocolAdapter {
        public Uint32 open = new Uint32(0);
        /**
         * The 2 is only the initial capacity. usrPos stays empty until unString appends the
         * decoded values.
         */
        public List<Uint64> usrPos = new ArrayList<>(2);
        @Deprecated
        public Uint64 usrGoldVal = new Uint64(0);
        public Uint64 usrDiscoVal = new Uint64(0);
        public UserInfo userInfo = new UserInfo();
        public List<String> maleImgs = new ArrayList<>();
        public List<String> femaleImgs = new ArrayList<>();
        public String topOneSvga;
        public List<String> pcMaleImgs = new ArrayList<>();
        public List<String> pcFemaleImgs = new ArrayList<>();
        public String pcTopOneSvga;
        public List<Uint64> giftIDs = new ArrayList<>();
        public Uint64 timeStamp = new Uint64(0);
        public Map<String, String> extend = new HashMap<>();

        public DiscoInfoRsp() {
            super(MsgMaxType.MSG_MAX_TYPE_DISCO, MsgMinType.MSG_MIN_TYPE_DISCO_INFO_RSP);
        }

        @Override
        public void unString(ByteString bs) {
            Unpack p = new Unpack(bs.getBytes());
            open = p.popUint32();
            UnmarshalContainer.unmarshalColUint64(p, usrPos);
            // usrGoldVal is deprecated but is still popped. Skipping this pop would leave the
            // Unpack eight bytes short of usrDiscoVal, and every later field would be misread.
            usrGoldVal = p.popUint64();
            usrDiscoVal = p.popUint64();
            // The nested UserInfo consumes its six fields inline. The image lists start right
            // after its map.
            userInfo.unmarshall(p);
            UnmarshalContainer.unmarshalColString(p, maleImgs);
            UnmarshalContainer.unmarshalColString(p, femaleImgs);
            // The single top-one string sits between the two plain image lists and the two pc
            // lists. The same pattern repeats with pcTopOneSvga.
            topOneSvga = p.popString();
            UnmarshalContainer.unmarshalColString(p, pcMaleImgs);
            UnmarshalContainer.unmarshalColString(p, pcFemaleImgs);
            pcTopOneSvga = p.popString();
            UnmarshalContainer.unmarshalColUint64(p, giftIDs);
            timeStamp = p.popUint64();
            // The extension map is last, so it absorbs no other fields and is the natural place
            // for extra data that needs no layout change.
            UnmarshalContainer.unmarshalMapStringString(p, extend);
        }

        @Override
        public String toString() {
            return "DiscoInfoRsp{" +
                    "open=" + open +
                    ", usrPos=" + usrPos +
                    ", usrGoldVal=" + usrGoldVal +
                    ", usrDiscoVal=" + usrDiscoVal +
                    ", userInfo=" + userInfo +
                    ", maleImgs=" + maleImgs +
                    ", femaleImgs=" + femaleImgs +
                    ", topOneSvga='" + topOneSvga + '\'' +
                    ", pcMaleImgs=" + pcMaleImgs +
                    ", pcFemaleImgs=" + pcFemaleImgs +
                    ", pcTopOneSvga='" + pcTopOneSvga + '\'' +
                    ", giftIDs=" + giftIDs +
                    ", extend=" + extend +
                    '}';
        }
    }

    /**
     * First-reward broadcast: one string, then the extension map.
     */
    public static class DiscoFirstRewardBC extends EntProtocolAdapter{
        public String firstGift;
        public Map<String, String> extend = new HashMap<>();

        public DiscoFirstRewardBC() {
            super(MsgMaxType.MSG_MAX_TYPE_DISCO, MsgMinType.MSG_MIN_TYPE_DISCO_FIRST_REWARD_BC);
        }

        @Override
        public void unString(ByteString bs) {
            // firstGift stays null until this runs, so toString prints firstGift='null' for an
            // undecoded instance.
            Unpack p = new Unpack(bs.getBytes());
            firstGift = p.popString();
            UnmarshalContainer.unmarshalMapStringString(p, extend);
        }

        @Override
        public String toString() {
            return "DiscoFirstRewardBC{" +
                    "firstGift='" + firstGift + '\'' +
                    ", extend=" + extend +
                    '}';
        }
    }

    /**
     * Start broadcast. It carries goals, image lists and a mobile pool list. Unlike the info reply
     * it has no timestamp field.
     */
    public static class DiscoStartClientBC extends EntProtocolAdapter{
        public Uint64 discoGoal = new Uint64(0);
        public Uint64 goldGoal = new Uint64(0);
        public String topOneUrl;
        public List<String> maleImgs = new ArrayList<>();
        public List<String> femaleImgs = new ArrayList<>();
        public List<UserInfo> mobDiscoPoolList = new ArrayList<>();
        public List<String> pcMaleImgs = new ArrayList<>();
        public List<String> pcFemaleImgs = new ArrayList<>();
        public String pcTopOneSvga;
        public List<Uint64> giftIDs = new ArrayList<>();
        public Map<String, String> extend = new HashMap<>();

        public DiscoStartClientBC() {
            super(MsgMaxType.MSG_MAX_TYPE_DISCO, MsgMinType.MSG_MIN_TYPE_DISCO_START_ClIENT_BC);
        }

        @Override
        public void unString(ByteString bs) {
            Unpack p = new Unpack(bs.getBytes());
            // discoGoal is read before goldGoal, and both are uint64.
            discoGoal = p.popUint64();
            goldGoal = p.popUint64();
            topOneUrl = p.popString();
            UnmarshalContainer.unmarshalColString(p, maleImgs);
            UnmarshalContainer.unmarshalColString(p, femaleImgs);
            // Parsed with UserInfo's layout, between the female image list and the pc image lists.
            UnmarshalContainer.unmarshalColMarshallable(p, mobDiscoPoolList, UserInfo.class);
            UnmarshalContainer.unmarshalColString(p, pcMaleImgs);
            UnmarshalContainer.unmarshalColString(p, pcFemaleImgs);
            pcTopOneSvga = p.popString();
            // The gift id list comes just before the extension map, which closes the message.
            UnmarshalContainer.unmarshalColUint64(p,giftIDs);
            UnmarshalContainer.unmarshalMapStringString(p, extend);
        }

        @Override
        public String toString() {
            return "DiscoStartClientBC{" +
                    "discoGoal=" + discoGoal +
                    ", goldGoal=" + goldGoal +
                    ", topOneUrl='" + topOneUrl + '\'' +
                    ", maleImgs=" + maleImgs +
                    ", femaleImgs=" + femaleImgs +
                    ", mobDiscoPoolList=" + mobDiscoPoolList +
                    ", pcMaleImgs=" + pcMaleImgs +
                    ", pcFemaleImgs=" + pcFemaleImgs +
                    ", pcTopOneSvga='" + pcTopOneSvga + '\'' +
                    ", giftIDs=" + giftIDs +
                    ", extend=" + extend +
                    '}';
        }
    }

    /**
     * Effect broadcast. It carries a type code, the top user's details in ChampionUserInfo's
     * layout, a goal value and two animation URLs.
     */
    public static class DiscoEffectNotify extends EntProtocolAdapter{
        public Uint32 type = new Uint32(0);
        public ChampionUserInfo topOneInfo = new ChampionUserInfo();
        public Uint64 goalAgo = new Uint64(0);
        public String svgaUrl;
        public String pcSvgaUrl;
        public Map<String, String> extendInfo = new HashMap<String, String>();

        public DiscoEffectNotify() {
            super(MsgMaxType.MSG_MAX_TYPE_DISCO, MsgMinType.MSG_MIN_TYPE_DISCO_EFFECT_BSC_NOTIFY);
        }

        @Override
        public void unString(ByteString bs) {
            Unpack up = new Unpack(bs.getBytes());
            // type is popped first, and only then does the nested champion record start.
            type = up.popUint32();
            topOneInfo.unmarshall(up);
            // goalAgo is read after the champion's extension map. This works only because
            // ChampionUserInfo.unmarshall consumes exactly its own five parts.
            goalAgo = up.popUint64();
            svgaUrl = up.popString();
            // The pc URL directly follows the plain URL, and both are read as strings.
            pcSvgaUrl = up.popString();
            UnmarshalContainer.unmarshalMapStringString(up, extendInfo);
        }

        @Override
        public String toString() {
            return "DiscoEffectNotify{" +
                    "type=" + type +
                    ", topOneInfo=" + topOneInfo +
                    ", goalAgo=" + goalAgo +
                    ", svgaUrl='" + svgaUrl + '\'' +
                    ", extendInfo=" + extendInfo +
                    '}';
        }
    }

    /**
     * Close notification: a uint32 close value, then the extension map.
     */
    public static class PluginCloseNotify extends EntProtocolAdapter {
        public Uint32 close = new Uint32(0);
        public Map<String, String> extendInfo = new HashMap<String, String>();

        public PluginCloseNotify() {
            super(MsgMaxType.MSG_MAX_TYPE_DISCO, MsgMinType.MSG_MIN_TYPE_PLUGIN_CLOSE_NOTIFY);
        }

        @Override
        public void unString(ByteString bs) {
            Unpack up = new Unpack(bs.getBytes());
            // close is read as an unsigned 32-bit wrapper, like open in the other messages. Its
            // meaning comes from the value sent, not from this class.
            close = up.popUint32();
            UnmarshalContainer.unmarshalMapStringString(up, extendInfo);
        }

        @Override
        public String toString() {
            return "PluginCloseNotify{" +
                    "close=" + close +
                    ", extendInfo=" + extendInfo +
                    '}';
        }
    }

    /**
     * User record shared by DiscoInfoCast, DiscoInfoRsp and DiscoStartClientBC. The string fields
     * stay null until unmarshall runs.
     */
    public static class UserInfo implements Marshallable {
        public String uid;
        public String sex;
        public String nickName;
        public Uint32 iconIdx = new Uint32(0);
        /**
         * usrGoldVal is built from -1, while every other numeric default in this class is built
         * from 0. An unread record can therefore be told apart from one with a received 0.
         */
        public Uint64 usrGoldVal = new Uint64(-1);
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public void marshall(Pack pack) {
            // marshall and unmarshall use the same order: uid, sex, nickName, iconIdx, usrGoldVal,
            // map. A change to one needs the same change to the other.
            pack.push(uid);
            pack.push(sex);
            pack.push(nickName);
            pack.push(iconIdx);
            pack.push(usrGoldVal);
            MarshalContainer.marshalMapStringString(pack, extendInfo);
        }

        @Override
        public void unmarshall(Unpack p) {
            // sex is read before nickName here. ChampionUserInfo reads nickName before sex, so the
            // two readers cannot be swapped.
            uid = p.popString();
            sex = p.popString();
            nickName = p.popString();
            iconIdx = p.popUint32();
            usrGoldVal = p.popUint64();
            UnmarshalContainer.unmarshalMapStringString(p, extendInfo);
        }

        @Override
        public String toString() {
            return "UserInfo{" +
                    "uid=" + uid +
                    ", sex='" + sex + '\'' +
                    ", nickName='" + nickName + '\'' +
                    ", iconIdx=" + iconIdx +
                    ", usrGoldVal=" + usrGoldVal +
                    '}';
        }
    }

    /**
     * Current and goal pair embedded in DiscoInfoCast. Both fields start null and are set only by
     * unmarshall.
     */
    public static class DiscoValueType implements Marshallable{
        public Uint64 current;
        public Uint64 goal;

        @Override
        public void marshall(Pack p) {
            // Pushes current before goal, matching the pop order below.
            p.push(current);
            p.push(goal);
        }

        @Override
        public void unmarshall(Unpack p) {
            // Each pop takes one uint64, so this record always occupies two uint64 values in the
            // stream.
            current = p.popUint64();
            goal = p.popUint64();
        }

        @Override
        public String toString() {
            return "DiscoValue : anchorCur=" + current +
                    ", goal=" + goal;
        }
    }

    /**
     * Rank entry. Unlike UserInfo, its uid is a uint32 rather than a string.
     */
    public static class UserRankType implements Marshallable{
        public Uint32 uid;
        public String nick;
        public Uint32 disco;
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public void marshall(Pack p) {
            // marshall writes nick exactly as stored. unmarshall, by contrast, runs a Base64
            // decode on nick after reading it.
            p.push(uid);
            p.push(nick);
            p.push(disco);
            MarshalContainer.marshalMapStringString(p, extendInfo);
        }

        @Override
        public void unmarshall(Unpack p) {
            uid = p.popUint32();
            // The raw string is popped first. The decode below only transforms the value already
            // read and does not touch the Unpack, so disco is still read from the correct
            // position.
            nick = p.popString();
            try{
                // The decoded bytes become a String through the platform default charset. A nick
                // that happens to be valid Base64 is decoded whether or not it was encoded that
                // way.
                nick = new String(Base64Utils.decode(nick, Base64Utils.DEFAULT));
            }catch (IllegalArgumentException e){
                // not valid Base64: keep the nick as received
            }
            // disco comes right after nick, then the map, completing the four-part layout.
            disco = p.popUint32();
            UnmarshalContainer.unmarshalMapStringString(p, extendInfo);
        }

        @Override
        public String toString() {
            return "UserRankType : uid=" + uid +
                    ", nick=" + nick +
                    ", disco=" + disco;
        }
    }

    /**
     * Champion details used by DiscoEffectNotify. The order is uid, nickName, sex, iconUrl, then
     * the map. All four strings are null until unmarshall runs.
     */
    public static class ChampionUserInfo implements Marshallable{
        public String uid;
        public String nickName;
        public String sex;
        public String iconUrl;
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public void marshall(Pack pack) {
            // Writes the same order unmarshall reads, so a record written by marshall is read back
            // by unmarshall into the same fields.
            pack.push(uid);
            pack.push(nickName);
            pack.push(sex);
            pack.push(iconUrl);
            MarshalContainer.marshalMapStringString(pack, extendInfo);
        }

        /**
         * Reads uid, nickName, sex, iconUrl, then the extension map, and the outer message's pops
         * resume right after it.
         */
        @Override
        public void unmarshall(Unpack p) {
            uid = p.popString();
            nickName = p.popString();
            sex = p.popString();
            iconUrl = p.popString();
            UnmarshalContainer.unmarshalMapStringString(p, extendInfo);
        }

        @Override
        public String toString() {
            return "ChampionUserInfo : uid=" + uid +
                    ", nickName=" + nickName +
                    ", sex=" + sex;
        }
    }

}
