/*
 * Starts outgoing HTTP posts on background threads from one shared instance. PostAllNow,
 * PostNowDemand, PostStatus and the one-argument PostSeg read an enable flag and a target address
 * from SystemSettingManager, return at once when the flag is 0 and skip an empty address. The
 * other PostSeg and postToUNIBEMS take their target from arguments. Each builds a URL and starts a
 * new thread running the matching Post*Thread task, so the caller does not wait for the network. A
 * malformed URL is printed or logged rather than passed to the caller, except in postToUNIBEMS,
 * which rethrows it.
 */
package commandPost;

import common.MessageContainer;
import common.SystemSettingManager;
import common.Trace;

import java.net.MalformedURLException;
import java.net.URL;

import systemSetting.HttpPostSettingContainer;
import systemSetting.UNIBEMSHttpsPostSettingContainer;

public class CommandPostWorker
{
    private Trace m_trace = Trace.getInstance();
    /**
     * Created eagerly when the class loads, and getInstance returns this same object; the
     * package-private constructor keeps code outside the package from creating others.
     */
    private static CommandPostWorker m_instance= new CommandPostWorker();
    private SystemSettingManager sysSettingManager = SystemSettingManager.getInstance();

    public long m_error = 0;
    public long m_UNIBEMSError = 0;

    CommandPostWorker()
    {
        initialize ();
    }

    public void initialize ()
    {
    }

    public static CommandPostWorker getInstance ()
    {
        return m_instance;
    }

    // ＨＴＴＰを用いてPostAllnowを行う
    public void PostAllNow()
    {
        final int addressNumber = 1;    // HttpPostはひとつだけポストを行うのでアドレスは1つ
        HttpPostSettingContainer postsetting = sysSettingManager.getHttpPostSetting();
        // A flag of 0 turns this post off, and any other value lets it go ahead.
        if (postsetting.m_postallnow == 0) {
            return;
        }

        try {
            // Runs once, for index 0 only; an empty string at that index means no thread is
            // started.
            for(int i= 0; i < addressNumber; i++){
                //     HTTPアドレスが空でなければポストする
                if (postsetting.m_HTTPAddress[i].length()>0) {
                    try {
                        // The thread is started and not kept, so the method returns before the
                        // post finishes and reports no outcome.
                        Thread thPostAllNow = new Thread (new PostAllNowThread(new URL (postsetting.m_HTTPAddress[i])));
                        thPostAllNow.start(); //  スレッド起動
                    }
                    catch (MalformedURLException e) {
                        e.printStackTrace ();
                    }
                }
            }
        }
        catch (RuntimeException e) {
            // Runtime failures, such as a null address array or entry, are printed here instead of
            // reaching the caller.
            e.printStackTrace ();
        }
    }

    // ＨＴＴＰを用いてPostDemandを行う
    public void PostNowDemand ()
    {
        final int addressNumber = 1;    // HttpPostはひとつだけポストを行うのでアドレスは1つ
        HttpPostSettingContainer postsetting  = sysSettingManager.getHttpPostSetting();

        // Same flow as PostAllNow, gated by m_postdemand and starting a PostNowDemandThread.
        if (postsetting.m_postdemand == 0) {
            return;
        }

        try {
            for(int i= 0; i < addressNumber; i++){
                //     HTTPアドレスが空でなければポストする
                if (postsetting.m_HTTPAddress[i].length()>0) {
                    try {
                        Thread thPostNowDemand = new Thread (new PostNowDemandThread (new URL(postsetting.m_HTTPAddress[i])));
                        thPostNowDemand.start(); //  スレッド起動
                    }
                    catch (MalformedURLException e) {
                        e.printStackTrace ();
                    }
                }
            }
        }
        catch (RuntimeException e) {
            e.printStackTrace ();
        }
    }

    // ＨＴＴＰを用いてPostStatusを行う
    public void PostStatus ()
    {
        final int addressNumber = 1;    // HttpPostはひとつだけポストを行うのでアドレスは1つ
        HttpPostSettingContainer postsetting  = sysSettingManager.getHttpPostSetting();

        // Gated by m_poststatus; the status post goes to the same first address.
        if (postsetting.m_poststatus == 0) {
            return;
        }

        try {
            for(int i= 0; i < addressNumber; i++){
                //     HTTPアドレスが空でなければポストする
                if (postsetting.m_HTTPAddress[i].length()>0) {
                    try {
                        Thread thPostStatus = new Thread (new PostStatusThread (new URL(postsetting.m_HTTPAddress[i])));
                        thPostStatus.start(); //  スレッド起動
                    }
                    catch (MalformedURLException e) {
                        e.printStackTrace ();
                    }
                }
            }
        }
        catch (RuntimeException e) {
            e.printStackTrace ();
        }
    }

    // ワンセグをＨＴＴＰを用いてPOSTを行う
    public void PostSeg (boolean bON)
    {
        // The segment target comes from getPostSegSetting rather than getHttpPostSetting, although
        // both return the same container type.
        HttpPostSettingContainer postSegSetting  = sysSettingManager.getPostSegSetting ();

        if (postSegSetting.m_postSeg == 0) {
            return;
        }

        try {
            // Only the first entry of m_SegAddress is used.
            for(int i= 0; i < 1; i++){
                //     セグメントアドレスが空でなければポストする
                if (postSegSetting.m_SegAddress[i].length()>0) {
                    try {
                        // Postする
                        Thread thPostSeg =
                                new Thread (new PostSegThread
                                        (new URL
                                                ("http://" + postSegSetting.m_SegAddress[i] + "/set.cgi"), null, bON));
                        thPostSeg.start(); //  スレッド起動です。
                    }
                    catch (MalformedURLException e) {
                        e.printStackTrace ();
                    }
                }
            }
        }
        catch (RuntimeException e) {
            e.printStackTrace ();
        }
    }

    // ワンセグをＨＴＴＰを用いてPOSTを行う
    public void PostSeg (String ip, String deviceID, boolean bON)
    {
        m_trace.out (1,getClass ().getName (),  "CommandPostWorker.PostSeg() ip = " + ip);
        m_trace.out (1,getClass ().getName (),  "CommandPostWorker.PostSeg() deviceID = " + deviceID);
        m_trace.out (1,getClass ().getName (),  "CommandPostWorker.PostSeg() bON = " + String.valueOf (bON));

        // An empty device ID becomes null, so the thread gets the same value the settings-driven
        // overload passes; a null ID stays null.
        if(deviceID != null && deviceID.equals ("")) {
            deviceID = null;
        }

        // ipアドレスのチェック
        if(ip == null) {
            // No URL can be built without an IP, so a null or empty ip posts nothing and leaves
            // only the three trace lines above.
            return;
        } else if(ip.equals ("")) {
            return;
        }

        // Unlike the settings-driven overload, no enable flag is checked here, and any non-empty
        // ip starts a post.
        try {
            // Postする
            Thread thPostSeg = new Thread (new PostSegThread (new URL("http://" + ip + "/set.cgi"), deviceID, bON));
            thPostSeg.start(); //  スレッド起動

        } catch(MalformedURLException e) {
            e.printStackTrace ();
        }
    }

    /*
     * UNIBEMSへのメッセージ通知
     */
    public void postToUNIBEMS (MessageContainer msg, String postTarget) throws MalformedURLException {
        m_trace.out (1, getClass().getName(), "UNIBEMS メッセージPOSTスレッド起動");
        Thread thPostUsage = null;

        UNIBEMSHttpsPostSettingContainer postsetting  = sysSettingManager.getUNIBEMSHttpsPostSetting();

        try {
            // The parts are joined as plain strings, so m_address must already carry the scheme; a
            // port of 8443 and a target of /api give m_address followed by :8443/api. The message
            // and the whole settings object go to the thread.
            thPostUsage = new Thread (new PostUNIBEMSThread (new URL (postsetting.m_address +":"+ postsetting.m_HTTPSPort + postTarget), msg, postsetting));
            thPostUsage.start(); //  スレッド起動

        } catch(MalformedURLException e) {
            m_trace.out (3, getClass().getName(), e);
            // The malformed URL is logged at level 3 and rethrown, so the caller learns that
            // nothing was sent.
            throw e;
        } catch (Exception e) {
            // Any other failure while creating or starting the thread is logged and swallowed, and
            // the method returns normally as it does on success.
            m_trace.out (3, getClass().getName(), e);
        }
    }
}
