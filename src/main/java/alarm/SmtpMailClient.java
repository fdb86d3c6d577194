/*
 * Sends one plain-text mail over a raw SMTP socket session. The setters fill the fields. sendMail
 * then opens a new socket and reads the greeting. It tries EHLO, with AUTH PLAIN when m_needAuth
 * is set, and falls back to HELO. Next it issues MAIL FROM and one RCPT TO per comma-separated
 * recipient. When there is body text it sends DATA, the ISO-2022-JP headers, the dot-stuffed body
 * and the closing dot. sendSmtpCommand and readResponse share the reader and writer fields and
 * reduce each reply to its three-digit code, or -1. Any refused step throws inside sendMail, which
 * logs it and returns false; close, run from its finally, sends QUIT and drops the socket.
 */
package alarm;

import common.StringConverter;
import common.SystemLogManager;
import common.Trace;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.Socket;
import java.net.UnknownHostException;

public class SmtpMailClient
{

    private static final String DEAFAULT_ENCODING             = "ISO2022JP";
    private static final String COMMAND_NULL_CHAR             = "\000";
    private static final char charA                           = "A".charAt(0);
    private static final char chara                           = "a".charAt(0);
    private static final char char0                           = "0".charAt(0);
    private static final String COMMAND_QUIT                  = "QUIT";
    private static final String COMMAND_EHLO                  = "EHLO ";
    private static final String COMMAND_HELO                  = "HELO ";
    private static final String COMMAND_AUTH                  = "AUTH ";
    private static final String COMMAND_AUTH_PLAIN            = "PLAIN";
    private static final String COMMAND_AUTH_LOGIN            = "LOGIN";
    private static final String COMMAND_MAIL_FROM             = "MAIL FROM:";
    private static final String COMMAND_RCPT_TO               = "RCPT TO:";
    private static final String COMMAND_RSET                  = "RSET";
    private static final String COMMAND_DATA                  = "DATA";
    private static final String COMMAND_FROM                  = "FROM:";
    private static final String COMMAND_TO                    = "TO:";
    private static final String COMMAND_SUBJECT               = "SUBJECT:";
    private static final String COMMAND_MIME                  = "MIME-Version: 1.0";
    private static final String COMMAND_CONTENT_TYPE_TEXT     = "Content-Type:text/plain; charset=ISO-2022-JP";
    private static final String COMMAND_CONTENT_TRANSFER_ENCODING = "Content-Transfer-Encoding: 7Bit";
    private static final String COMMAND_DATA_END              = ".";
    private static final int AUTH_PLAIN                       = 0;
    private static final int AUTH_LOGIN                       = 1;
    private static final int MAX_READ_SIZE                    = 2047;
    private StringConverter m_stringConverter;
    private Trace m_trace;
    private SystemLogManager m_systemLogManager;
    /**
     * Socket read timeout in milliseconds, 10000 by default; a reply slower than this makes
     * readLine throw SocketTimeoutException.
     */
    private int m_timeout;
    private String m_smtpServerAddress;
    private int m_smtpServerPort;
    private String m_myAddress;
    private String m_myName;
    private String m_password;
    private boolean m_needAuth;
    /**
     * Comma-separated recipient list; it is split into one RCPT TO per entry and also written as
     * it stands into the TO header.
     */
    private String m_toAddress;
    private String m_subject;
    private String m_sendData;
    private Socket m_socket;
    /**
     * Display name for the FROM header, sent base64-encoded, while m_myAddress supplies the
     * address part.
     */
    private String m_nickname;
    /**
     * Built on each new socket's streams with the platform default charset; every command and
     * reply of a session passes through these two fields.
     */
    BufferedReader m_smtpIn;
    BufferedWriter m_smtpOut;

    public SmtpMailClient()
    {

        m_stringConverter = new StringConverter();
        m_trace = Trace.getInstance();
        m_systemLogManager = SystemLogManager.getInstance();
        m_timeout = 10000;
        m_smtpServerAddress = "";
        m_smtpServerPort = 25;
        m_myAddress = "";
        m_myName = "";
        m_password = "";
        m_needAuth = false;
        m_toAddress = "";
        m_subject = "";
        m_sendData = "";
        m_nickname = "";
    }

    public void setSmtpServerAddress(String serverAddress)
    {
        m_smtpServerAddress = serverAddress;
    }

    public void setSmtpServerPort(int smtpServerPort)
    {
        m_smtpServerPort = smtpServerPort;
    }

    public void setSocketTimeOut(int time)
    {
        m_timeout = time;
    }

    public void setMyAddress(String fromAddress)
    {
        m_myAddress = fromAddress;
    }

    public void setNickName(String nickname)
    {
        m_nickname = nickname;
    }

    public void setUserName(String userName)
    {
        m_myName = userName;
    }

    public void setPassword(String password)
    {
        m_password = password;
    }

    public void setToAddress(String toAddress)
    {
        m_toAddress = toAddress;
    }

    public void setNeedAuth(boolean need)
    {
        m_needAuth = need;
    }

    public void setSubject(String subject)
    {
        m_subject = subject;
    }

    public void setData(String data)
    {
        m_sendData = data;
    }

    public boolean sendMail()
    {
        boolean result = true;
        try
        {
            try
            {
                // A host that cannot be resolved returns false here; close still runs from the
                // finally, but m_socket is null, so it does nothing.
                m_socket = new Socket(m_smtpServerAddress, m_smtpServerPort);
            }
            catch(UnknownHostException e)
            {
                m_trace.out(3, getClass().getName(), (new StringBuffer("UnknownHostException -> SmtpServer : ")).append(m_smtpServerAddress).append(" Port : ").append(m_smtpServerPort).toString());
                return false;
            }
            m_socket.setSoTimeout(m_timeout);
            m_smtpIn = new BufferedReader(new InputStreamReader(m_socket.getInputStream()));
            m_smtpOut = new BufferedWriter(new OutputStreamWriter(m_socket.getOutputStream()));
            String sendToList[] = m_stringConverter.splitString(m_toAddress, ",");
            if(sendToList.length > 0)
            {
                String greeting = m_smtpIn.readLine();
                // Skips the continuation lines of a multi-line greeting, which have a hyphen after
                // the three-digit code, so only the last line is checked.
                while(greeting != null && greeting.length() > 3 && greeting.charAt(3) == '-')
                    greeting = m_smtpIn.readLine();
                // A greeting other than 220 is only traced, and the session goes on to EHLO
                // anyway.
                if(220 != getResponseCommand(greeting))
                {
                    m_trace.out(3, getClass().getName(), (new StringBuffer("Couldn't Connect To Remote Serever -> SmtpServer : ")).append(m_smtpServerAddress).append(" Port : ").append(m_smtpServerPort).toString());
                }
                int cmd = sendSmtpCommand((new StringBuffer("EHLO ")).append(m_smtpServerAddress).toString());
                if(250 == cmd)
                {
                    m_trace.out(1, getClass().getName(), "CommandSucess -> EHLO ");
                    // Only PLAIN is tried, through authenticate(0); a refusal aborts the send
                    // through the outer catch.
                    if(m_needAuth && !authenticate(0))
                    {
                        m_trace.out(3, getClass().getName(), "Unauthorized -> PLAIN");
                        throw new RuntimeException();
                    }
                } else
                {
                    // A server that rejects EHLO gets HELO instead, and this path makes no
                    // authentication attempt even when m_needAuth is set.
                    m_trace.out(3, getClass().getName(), (new StringBuffer("CommandError -> EHLO :")).append(cmd).toString());
                    cmd = sendSmtpCommand((new StringBuffer("HELO ")).append(m_smtpServerAddress).toString());
                    if(250 != cmd)
                    {
                        m_trace.out(3, getClass().getName(), (new StringBuffer("CommandError -> HELO :")).append(cmd).toString());
                        throw new RuntimeException();
                    }
                    m_trace.out(1, getClass().getName(), "CommandSucess -> HELO ");
                }
                if(250 != sendSmtpCommand((new StringBuffer("MAIL FROM:<")).append(m_myAddress).append(">").toString()))
                {
                    m_trace.out(3, getClass().getName(), "CommandError -> MAIL FROM:");
                    throw new RuntimeException();
                }
                if(sendToList.length > 0)
                {
                    // Every recipient must be accepted; the first refusal aborts before DATA, so
                    // no message is sent to any of the list.
                    for(int i = 0; i < sendToList.length; i++)
                        if(250 != sendSmtpCommand((new StringBuffer("RCPT TO:<")).append(sendToList[i]).append(">").toString()))
                        {
                            m_trace.out(3, getClass().getName(), "CommandError -> RCPT TO:");
                            throw new RuntimeException();
                        }

                    // An empty body skips DATA entirely and sendMail still returns true after only
                    // the envelope commands. A non-empty body whose DATA command is not answered
                    // with 354 fails.
                    if(m_sendData.length() > 0 && 354 == sendSmtpCommand("DATA"))
                    {
                        // The nickname and subject are converted to JIS bytes and wrapped as
                        // base64 encoded-words by convertToBase64, while the addresses go out as
                        // plain text.
                        sendData((new StringBuffer("FROM:=?ISO-2022-JP?B?")).append(convertToBase64(m_nickname)).append("?= ").append("<").append(m_myAddress).append(">").toString());
                        sendData((new StringBuffer("TO:")).append(m_toAddress).toString());
                        sendData((new StringBuffer("SUBJECT:=?ISO-2022-JP?B?")).append(convertToBase64(m_subject)).append("?=").toString());
                        sendData("MIME-Version: 1.0");
                        sendData("Content-Type:text/plain; charset=ISO-2022-JP");
                        sendData("Content-Transfer-Encoding: 7Bit");
                        // The blank line separates the headers from the body.
                        sendData("");
                        sendBody(m_sendData);
                        // A blank line ends the body before the lone dot that closes DATA; a 250
                        // after the dot means the server took the message.
                        sendData("");
                        if(250 != sendSmtpCommand("."))
                        {
                            m_trace.out(3, getClass().getName(), "CommandError -> DATA END");
                            throw new RuntimeException();
                        }
                    } else if(m_sendData.length() > 0)
                    {
                        m_trace.out(3, getClass().getName(), "CommandError -> DATA");
                        throw new RuntimeException();
                    }
                } else
                {
                    m_trace.out(3, getClass().getName(), "SendToList is none");
                    throw new RuntimeException();
                }
            }
        }
        catch(Exception e)
        {
            m_systemLogManager.addErrorLog(getClass().getName(),"sendMail",e);
            m_trace.out(3, getClass().getName(), e);
            result = false;
        }
        finally
        {
            // Runs after success, after failure and after the early unknown-host return alike.
            close();
        }
        return result;
    }

    private int sendSmtpCommand(String strCommand)
    {
        return sendSmtpCommand(strCommand, true);
    }

    // traceCommand is false for commands carrying credentials
    private int sendSmtpCommand(String strCommand, boolean traceCommand)
    {
        int retCommand = -1;
        try
        {
            // Every command gets CRLF appended. A write failure yields -1, and any trouble with
            // the reply comes back as -1 from readResponse.
            strCommand = (new StringBuffer(String.valueOf(strCommand))).append("\r\n").toString();
            if(traceCommand)
                m_trace.out(1, getClass().getName(), strCommand);
            m_smtpOut.write(strCommand);
            m_smtpOut.flush();
            retCommand = readResponse();
        }
        catch(IOException e)
        {
            retCommand = -1;
            m_systemLogManager.addErrorLog(getClass().getName(),"sendSmtpCommand",e);
        }
        return retCommand;
    }

    private void sendData(String data)
    {
        try
        {
            // Header lines go through the default-charset writer without the JIS step that
            // sendBody applies. A write failure throws RuntimeException so that sendMail aborts.
            data = (new StringBuffer(String.valueOf(data))).append("\r\n").toString();
            m_trace.out(1, getClass().getName(), data);
            m_smtpOut.write(data);
            m_smtpOut.flush();
        }
        catch(IOException e)
        {
            m_systemLogManager.addErrorLog(getClass().getName(),"sendData",e);
            throw new RuntimeException();
        }
    }

    private void sendBody(String data)
    {
        try
        {
            data = String.valueOf(data);
            // Dot-stuffing: a leading dot and each dot that starts a new line are doubled, so the
            // server does not take them as the end of data. For example, a line reading .end is
            // sent as ..end.
            if(data.startsWith("."))
                data = "." + data;
            data = data.replace("\n.", "\n..");
            data = (new StringBuffer(data)).append("\r\n").toString();
            // The JIS charset yields the 7-bit ISO-2022-JP bytes that the Content-Type header
            // declares; rebuilding a String with the default charset lets the default-charset
            // writer put those bytes on the wire.
            String sjisStr = new String(data.getBytes("JIS"));
            m_trace.out(1, getClass().getName(), data);
            m_smtpOut.write(sjisStr);
            m_smtpOut.flush();
        }
        catch(IOException e)
        {
            m_systemLogManager.addErrorLog(getClass().getName(),"sendBody",e);
            throw new RuntimeException();
        }
    }

    private int readResponse()
    {
        int retCommand = -1;
        String strRes = "";
        try
        {
            // Reads until a line whose fourth character is not a hyphen, which is the last line of
            // a multi-line reply; for 250-SIZE followed by 250 OK, 250 is returned.
            do
                strRes = m_smtpIn.readLine();
            while(strRes != null && strRes.length() > 3 && strRes.charAt(3) == '-');
        }
        catch(IOException e)
        {
            retCommand = -1;
            m_systemLogManager.addErrorLog(getClass().getName(),"readResponse",e);
        }
        // A null from readLine, meaning the server closed the connection, makes getResponseCommand
        // throw internally and return -1.
        retCommand = getResponseCommand(strRes);
        return retCommand;
    }

    private int getResponseCommand(String resCommand)
    {
        int retCommand = -1;
        try
        {
            // The first three characters must be digits: 354 Start mail input gives 354, while a
            // shorter line or a non-numeric start gives -1 and an error log.
            retCommand = Integer.parseInt(resCommand.substring(0, 3));
        }
        catch(Exception e)
        {
            retCommand = -1;
            m_systemLogManager.addErrorLog(getClass().getName(),"getResponseCommand",e);
        }
        return retCommand;
    }

    private boolean authenticate(int authKind)
    {
        boolean result = true;
        StringBuffer commandMsg = new StringBuffer();
        try
        {
            switch(authKind)
            {
            case 0:
                // After the server's 334 prompt, PLAIN sends one base64 string made of user name,
                // NUL, user name, NUL and password; only 235 counts as success.
                if(334 == sendSmtpCommand("AUTH PLAIN"))
                {
                    commandMsg.append(m_myName);
                    commandMsg.append("\0");
                    commandMsg.append(m_myName);
                    commandMsg.append("\0");
                    commandMsg.append(m_password);
                    // Passing false keeps the encoded credentials out of the trace.
                    if(235 != sendSmtpCommand(convertToBase64(commandMsg.toString()), false))
                        result = false;
                } else
                {
                    result = false;
                }
                break;

            case 1:
                // The steps short-circuit: the user name is sent only after a 334 to AUTH LOGIN,
                // and the password only after a 334 to the user name. The result turns false only
                // when that password reply is not 235.
                if(334 == sendSmtpCommand("AUTH LOGIN") && 334 == sendSmtpCommand(convertToBase64(m_myName), false) && 235 != sendSmtpCommand(convertToBase64(m_password), false))
                    result = false;
                break;
            }
        }
        catch(Exception e)
        {
            result = false;
            m_systemLogManager.addErrorLog(getClass().getName(),"authenticate",e);
        }
        return result;
    }

    public void close()
    {
        try
        {
            // QUIT is attempted whenever a socket exists and its reply code is ignored; the
            // finally closes the socket whether QUIT worked or not.
            if(m_socket != null)
                sendSmtpCommand("QUIT");
        }
        catch(Exception e)
        {
            m_systemLogManager.addErrorLog(getClass().getName(),"close",e);
            m_trace.out(3, getClass().getName(), e);
        }
        finally
        {
            try
            {
                if(m_socket != null)
                    m_socket.close();
            }
            catch(IOException e)
            {
                m_systemLogManager.addErrorLog(getClass().getName(),"close",e);
                m_trace.out(3, getClass().getName(), e);
            }
            // Clearing the field turns a repeated close into a no-op.
            m_socket = null;
        }
    }

    private String convertToBase64(String targetStr)
    {
        String B64str = "";
        try
        {
            // Encodes the JIS bytes of targetStr as base64 by hand; on any exception, for example
            // a null argument, the empty string is returned.
            byte strByte[] = targetStr.getBytes("JIS");
            int byteLen = strByte.length;
            StringBuffer sbuf = new StringBuffer();
            // Bmode selects which 6-bit group of the current 3-byte block comes next, from 0 to 3.
            // Cnt indexes the input bytes and advances only in modes 1, 2 and 3.
            int Bmode = 0;
            int Cnt = 0;
            StringBuffer Str1 = new StringBuffer();
            while(true)
            {
                // When the input is used up, one leftover byte ends in mode 2 and gets ==, two
                // leftover bytes end in mode 3 and get =, and a complete final block ends in mode
                // 0 with no padding. So M gives TQ== and Ma gives TWE=.
                if(byteLen <= Cnt)
                {
                    switch(Bmode)
                    {
                    case 1:
                    case 2:
                        sbuf.append("==");
                        break;

                    case 3:
                        sbuf.append("=");
                        break;
                    }
                    // Copies sbuf into Str1 in slices of at most 76 characters, joined with
                    // nothing between them, so the result equals sbuf.
                    for(int m = 0; sbuf.toString().length() > m * 76; m++)
                    {
                        int Pos = m * 76;
                        if(sbuf.toString().length() - Pos > 76)
                            Str1.append(sbuf.toString().substring(Pos, Pos + 76));
                        else
                            Str1.append(sbuf.toString().substring(Pos, (Pos + sbuf.toString().length()) - m * 76));
                    }

                    B64str = Str1.toString();
                    break;
                }
                byte byteData = strByte[Cnt];
                switch(Bmode)
                {
                // Worked example for Man, bytes 77, 97, 110. Mode 0 gives 77 & 0xfc / 4 = 19. Mode
                // 1 gives (77 & 3) * 16 + (97 & 0xf0) / 16 = 16 + 6 = 22. Mode 2 gives (97 & 15) *
                // 4 + (110 & 0xc0) / 64 = 4 + 1 = 5. Mode 3 gives 110 & 63 = 46. The output is
                // TWFu.
                case 0:
                    byteData = (byte)((byteData & 0xfc) / 4);
                    break;

                case 1:
                    byteData = (byte)((byteData & 3) * 16);
                    if(byteLen > ++Cnt)
                        byteData += (strByte[Cnt] & 0xf0) / 16;
                    break;

                case 2:
                    byteData = (byte)((byteData & 0xf) * 4);
                    if(byteLen > ++Cnt)
                        byteData += (strByte[Cnt] & 0xc0) / 64;
                    break;

                case 3:
                    byteData = (byte)(byteData & 0x3f);
                    Cnt++;
                    break;
                }
                sbuf.append(BinToB64(byteData));
                if(++Bmode > 3)
                    Bmode = 0;
            }
        }
        catch(Exception e)
        {
            m_trace.out(3, getClass().getName(), e);
        }
        return B64str;
    }

    private static String BinToB64(byte byteData)
    {
        String asciiStr = null;
        Character charCode = null;
        // Maps a 6-bit value onto the base64 alphabet: 0 to 25 become A to Z, 26 to 51 a to z, 52
        // to 61 the digits, 62 is + and 63 is /; for example 46 becomes 'a' + 20, which is u.
        if(byteData <= 25)
        {
            charCode = new Character((char)(charA + byteData));
            asciiStr = charCode.toString();
        }
        if(byteData > 25 && byteData <= 51)
        {
            charCode = new Character((char)((chara + byteData) - 26));
            asciiStr = charCode.toString();
        }
        if(byteData > 51 && byteData <= 61)
        {
            charCode = new Character((char)((char0 + byteData) - 52));
            asciiStr = charCode.toString();
        }
        if(byteData == 62)
            asciiStr = "+";
        if(byteData == 63)
            asciiStr = "/";
        return asciiStr;
    }
}
