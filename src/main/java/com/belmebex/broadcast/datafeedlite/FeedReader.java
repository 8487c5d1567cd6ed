/*
 * Connects to a feed server over a TCP socket or over HTTP, then reads framed packets in a loop
 * and hands each one to a DataArrived listener. A single run() serves two threads, and the connect
 * flag picks the branch. The thread started by connect() performs the handshake (initConnection or
 * initHTTPConnection) and reports connectSucceeded or communicationError. The thread started by
 * start() loops while running is true. It reads packets with receivePacketOnTCP, or with
 * receivePacketOnHTTP when isTCP is false, and sends those whose first byte is BINARYPACKET to
 * interpretBinaryPacket and all others to InterpretPacket. start() must follow a successful
 * handshake, because run() aborts when input is still null and isHTTP is false.
 */
package com.belmebex.broadcast.datafeedlite;

import com.dratevan.DFC.ByteBuffer;
import com.dratevan.DFC.LogCache;
import com.dratevan.DFC.StringTokenizer;
import com.dratevan.network.URLEncoder;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.SocketConnection;

/**
 * Implements Runnable so that both the handshake thread and the receive thread run this object's
 * run(); the connect and running fields shared by both threads decide what each one does.
 */
public class FeedReader implements Runnable {

    /**
     * When true, initConnection delegates to initHTTPConnection, sendCommand does nothing and
     * sendHTTPCommand is allowed to run; initHTTPConnection sets it after its handshake completes.
     */
    public boolean HTTPConnect = false;

    /**
     * Number of '^' bytes initHTTPConnection must read before it treats the server's greeting as
     * complete.
     */
    private static final int NO_OF_DELIMITERS = 3;

    /**
     * Selects receivePacketOnTCP in run(); when false, InterpretPacket expects an extra leading
     * header token and initConnection requires udpPort to be set.
     */
    public boolean isTCP = true; //default is tcp

    /**
     * When true, run() skips its check that input is non-null; the value is also passed to
     * UMCPacketArrived and makes a parse failure report httpDataRequestFailed.
     */
    public boolean isHTTP = false;

    public String serverAddress = null;

    /**
     * Integer.MAX_VALUE means unset; initConnection refuses to connect while it still holds that
     * value.
     */
    public int serverPort = Integer.MAX_VALUE;

    public String proxyServerIp = null;

    /**
     * Uses the same unset sentinel; the proxy is used only when both the proxy address and this
     * port are set.
     */
    public int proxyServerPort = Integer.MAX_VALUE;

    public int udpPort = Integer.MAX_VALUE;

    public int recvTimeOut = 10000;

    public int connectTimeOut = 60000;

    /**
     * On TCP, the bytes of this string are the first thing written to the socket; on HTTP, the
     * string itself is the URL that is opened. initConnection fails when it is null.
     */
    public String authenticateString = null;

    public boolean news = false;

    public boolean mDepth = false;

    /**
     * Base URL that readFromURL polls; "?" is appended unless the URL already ends with one,
     * followed by the userID parameter.
     */
    public String getDataURL = null;

    /**
     * Seconds readFromURL sleeps before each poll when receiveThread is set; the default 10 gives
     * Thread.sleep(10000).
     */
    public int refreshSpeed = 10;

    private SocketConnection tcpSocket = null;

    private String multicastGroup = null;

    private InputStream input = null;

    private OutputStream output = null;

    /**
     * Loop condition of the receive thread; start() sets it, stop() clears it, and the
     * byte-skipping loop in receivePacketOnTCP checks it before every read.
     */
    public boolean running = false;

    /**
     * True only between connect() and start() or disconnect(); it sends run() into the handshake
     * branch instead of the receive loop.
     */
    private boolean connect = false;

    private int outputType = 0;

    private DataArrived dEvent = null;

    private Thread connectThread = null;

    private Thread receiveThread = null;

    /**
     * Queue of UTF strings that readFromURL appends to and receivePacketOnHTTP drains from the
     * front, so they are handled in arrival order.
     */
    private Vector dataStrings = null;

    /**
     * Set to '^' by the constructor; it counts delimiters in the HTTP greeting and ends the length
     * field of an ASCII packet.
     */
    private byte delimChar;

    private Hashtable registeredKeys;

    HttpConnection connection;

    /**
     * Upper limit for the body length of an ASCII packet, checked after the +1 adjustment in
     * receivePacketOnTCP.
     */
    private final int MAXSIZEOFPACKET = 4096;

    /**
     * STARTOFPACKET opens an ASCII packet and BINARYPACKET opens a binary one; receivePacketOnTCP
     * discards bytes until it reads either of them.
     */
    public static final byte STARTOFPACKET = 25,
    ENDOFPACKET = 26,
    MULTIPACKETDELIMITER = 24, BINARYPACKET = 27;

    /**
     * Service numbers read from the service token of an ASCII packet or from the second byte of a
     * binary packet; they select the listener method that is called.
     */
    public static final int QUOTES = 1, FULLTEXTNEWS = 2, URLNEWS = 7,
            BROADCAST = 5;

    public static final int MDEPTH = 10;

    public static final int ORDER = 21;

    public static final int TRADE = 26;

    public static final int UPDATION = 31;

    public static final int FANDOQUOTE = 11;

    public static final int FANDOMDEPTH = 12;

    public static final int HISTFANDOQUOTE = 13;

    public static final int HISTQUOTES = 14;

    public static final int UMCPACKET = 15;

    public static final int FUTURESUMCPACKET = 16;

    public static final int MDEPTHPACKET = 17;

    public static final int FUTURESMDEPTHPACKET = 18;

    public static final int SPREADQUOTE = 19;

    public static final int SPREADMDEPTH = 20;

    public static final int INDICES = 50;

    /**
     * Delimiter string given to the tokenizer; InterpretPacket compares tokens against it to tell
     * an empty field from a value.
     */
    public static final String PACKETDELIMITER = new String("^");

    public String JFDHeader = "";

    /**
     * Updated by both interpreters before dispatching, including for service numbers that no case
     * handles.
     */
    public int lastServiceNo = 0;

    private static byte PACKEDMASK = 0x40, COMPRESSEDMASK = (byte) 0x80;

    private Vector packedPkts = null;

    /**
     * Sent URL-encoded as the userID query parameter on every poll made by readFromURL.
     */
    public String requestUser = null; //user ID sent to HTTP feeder

    /**
     * Only stores the server address, port and listener and fixes the delimiter to '^'; no
     * connection is made until connect() runs.
     */
    FeedReader(String sAddress, int sPort, DataArrived dataEvent,
            Hashtable regKeys) {
        LogCache.getInstance().addRecycledLogs(
                "FeedReader / Constructor()");
        serverAddress = sAddress;
        serverPort = sPort;
        dEvent = dataEvent;
        delimChar = '^';
        registeredKeys = regKeys;
    }

    /**
     * The three mode setters keep isTCP and isHTTP from both being true; setUdpOn clears both, so
     * run() then reads through receivePacketOnHTTP.
     */
    public void setUdpOn() {
        isTCP = false;
        isHTTP = false;
    }

    public void setTCPOn() {
        isTCP = true;
        isHTTP = false;
    }

    public void setHTTPOn() {
        isTCP = false;
        isHTTP = true;
    }

    public void setMulticastGroup(String mgroup) {
        multicastGroup = mgroup;
    }

    public void setAuthenticationString(String authenticate) {
        authenticateString = authenticate;
    }

    /**
     * Returns at once; the new thread sees connect == true and performs the handshake, and its
     * result arrives only through the listener's callbacks.
     */
    public void connect() throws Exception {
        LogCache.getInstance().addRecycledLogs(
                "FeedReader / connect()");
        connect = true;
        connectThread = new Thread(this, "Feed Connect Thread.");
        connectThread.start();
    }

    /**
     * Opens authenticateString as an HttpConnection with timeout exceptions enabled, then reads
     * the greeting byte by byte up to the third '^'. If opening fails, the error is only logged
     * and reading goes on with whatever input holds; any exception from that read goes to
     * communicationError.
     */
    public void initHTTPConnection() {
        LogCache.getInstance().addRecycledLogs(
                "FeedReader / initHTTPConnection()");
        String response = "";
        try {
            HttpConnection httpConnection = null;
            // The loop ends only on the third delimiter or when writing past index 999 of buf,
            // which raises an exception that the outer catch reports.
            byte buf[] = new byte[1000];
            try {
                LogCache.getInstance().addLog(
                        "About to HTTP Connect");
                httpConnection = (HttpConnection) Connector.open(
                        authenticateString, Connector.READ_WRITE, true);
                input = httpConnection.openInputStream();
                LogCache.getInstance().addLog(
                        "HTTP Connected");
            } catch (Exception e) {
                LogCache.getInstance().addExceptionLog(
                        "DFC Connection not found " + e.getMessage());
            }
            byte ch;
            int iNosOfDelimiter = 0;
            int iByteReadIndex = 0;

            while (iNosOfDelimiter < NO_OF_DELIMITERS) {
                ch = (byte) input.read();
                if (delimChar == ch) {
                    iNosOfDelimiter++;
                }
                buf[iByteReadIndex++] = ch;
            }
            // The response keeps its delimiters; for example, the greeting "A^B^C^" is passed on
            // as "A^B^C^".
            response = new String(buf, 0, iByteReadIndex);
            HTTPConnect = true;
            // Clearing the socket and output makes sendCommand write nothing and leaves
            // disconnect() closing only the input stream.
            tcpSocket = null;
            output = null;
        } catch (Exception e) {
            LogCache.getInstance().addExceptionLog(
                    e.getMessage() + ": FeedReceiver / initHTTPConnection()");
            dEvent.communicationError(e.getMessage() + " Error While Reading");
            return;
        }
        dEvent.connectSucceeded(response);
    }

    /**
     * Checks the configuration, opens a socket to the proxy when one is set and otherwise to the
     * server, and writes the authentication string. It then reads the reply and passes the text
     * after "MP2000-" to connectSucceeded. Every failure goes to communicationError and leaves
     * connectSucceeded uncalled.
     */
    public void initConnection() {
        LogCache.getInstance().addRecycledLogs(
                "FeedReader / initConnection()");
        byte[] response = null;
        String tmp = null;
        String IDSTRING = new String("MP2000-");

        if ((serverAddress == null) || (serverPort == Integer.MAX_VALUE)
                || (authenticateString == null)) {
            dEvent.communicationError("Class not initialized properly");
            return;
        }
        if (HTTPConnect) {
            initHTTPConnection();
            return;
        }
        try {
            // This check happens before any socket is opened, so a non-TCP mode without a UDP port
            // never connects.
            if (isTCP == false && udpPort == Integer.MAX_VALUE) {
                dEvent.communicationError("UDP port is not initialized");
                return;
            }
            String serverUrl = serverAddress + ":" + serverPort;
            String proxyServerUrl = proxyServerIp + ":" + proxyServerPort;
            if (proxyServerIp != null && proxyServerPort != Integer.MAX_VALUE)
                tcpSocket = (SocketConnection) Connector
                        .open(proxyServerUrl);
            else
                tcpSocket = (SocketConnection) Connector
                        .open(serverUrl);
            input = tcpSocket.openDataInputStream();
            output = tcpSocket.openOutputStream();
            output.write(authenticateString.getBytes());

            response = new byte[1024];
            // A single read of at most 1023 bytes may return fewer; the unused tail of the array
            // stays zero, and String.trim() removes those zero characters so endsWith can see the
            // real last characters.
            input.read(response, 0, response.length - 1);
            tmp = new String(response);
            // A reply that ends in "HTML" is discarded and a second read is used instead; setting
            // tmp to null makes the string be rebuilt from that second buffer below.
            if (tmp.trim().toUpperCase().endsWith("HTML")) {
                response = new byte[1024];
                input.read(response, 0, response.length - 1);
                tmp = null;
            }
        } catch (InterruptedIOException iioException) {
            dEvent.communicationError(iioException.getMessage() + "Error While Reading");
            return;
        } catch (Exception e) {
            dEvent.communicationError(e.getMessage() + "Error While Reading");
            return;
        }

        if (tmp == null)
            tmp = new String(response);
        int i;
        // Only the text after the marker is kept; for example, "OK MP2000-abc" becomes "abc",
        // along with any trailing zero characters.
        if ((i = tmp.indexOf(IDSTRING)) != -1) {
            tmp = tmp.substring(i + IDSTRING.length());
        }

        dEvent.connectSucceeded(tmp);
    }

    /**
     * Closes and nulls each stream and the socket that are open; connect is cleared only if every
     * close succeeds, and a failure is reported to the listener. running is left unchanged.
     */
    public void disconnect() {
        LogCache.getInstance().addRecycledLogs(
                "FeedReader / disconnect()");
        try {
            if (input != null) {
                input.close();
                input = null;
            }
            if (output != null) {
                output.close();
                output = null;
            }
            if (tcpSocket != null) {
                tcpSocket.close();
                tcpSocket = null;
            }
            connect = false;
        } catch (Exception e) {
            dEvent.communicationError(e.getMessage());
        }
    }

    public void start() {
        LogCache.getInstance().addRecycledLogs(
                "FeedReader / start()");

        LogCache.getInstance().addRecycledLogs(
                "Feed Reader Thread started");
        // Clearing connect sends run() into the receive loop, and running must be true before the
        // thread starts or the loop would exit at once.
        connect = false;
        running = true;
        receiveThread = new Thread(this, "Feed Reader Thread.");
        receiveThread.start();
    }

    /**
     * Only clears running and drops the thread references; it does not interrupt anything, so a
     * read that is blocked ends and the loop exits at its next check of running.
     */
    public synchronized boolean stop() {
        running = false;
        try {
            if (connectThread != null)
                connectThread = null;
            if (receiveThread != null && receiveThread.isAlive())
                receiveThread = null;
            return true;
        } catch (Exception e) {
            dEvent.communicationError(e.getMessage());
        }
        return false;
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * Returns the handshake-phase flag, which start() and disconnect() clear, not whether the
     * socket is open.
     */
    public boolean isConnnected() {
        return connect;
    }

    public void sendHTTPCommand(String user, String command, String parameters) {
        LogCache.getInstance().addRecycledLogs(
                "FeedReader / sendHTTPCommand()");

        String response = "";
        InputStream in = null;
        HttpConnection connection = null;
        if (!HTTPConnect || user == null)
            return;
        //call Get
        String httpURL = "http://" + serverAddress + ":" + serverPort
                + "/Feeds/" + command;
        try {
            httpURL += ("?userID=" + URLEncoder.encode(user) + "&Keys="
                    + URLEncoder.encode(parameters));
            connection = (HttpConnection) Connector
                    .open(httpURL);
            in = connection.openDataInputStream();
            // Reads only the bytes available at that moment; when available() reports 0, nothing
            // is read.
            int n = in.available();
            if (n > 0) {
                byte buf[] = new byte[n];
                in.read(buf, 0, n);
                response = new String(buf, 0, n);
            }
            in.close();
        } catch (Exception e) {
            dEvent.communicationError("Exception : " + e.getMessage());
        }
        try {
            if (in != null)
                in.close();
            if (connection != null)
                connection.close();
        } catch (Exception e) {
        }
    }

    /**
     * Synchronized so that commands from different threads are not written interleaved; it does
     * nothing in HTTP mode or before a socket and output stream exist.
     */
    public synchronized void sendCommand(String command) {
        if (HTTPConnect) {
            return;
        }
        try {
            if (tcpSocket != null && output != null)
                output.write(command.getBytes());
        } catch (Exception e) {
            dEvent.communicationError(e.getMessage());
        }
    }

    /**
     * Sleeps for refreshSpeed seconds when called on the receive thread, notifies
     * httpDataRequested, then opens getDataURL with the userID parameter and queues every UTF
     * string that can be read. The connection and its streams are closed in the finally block even
     * when a read fails, and the exception is passed on to receivePacketOnHTTP.
     */
    private void readFromURL() throws Exception {
        String tmp = "";

        if (getDataURL == null)
            throw new Exception("No URL specified for HTTP request");
        if (receiveThread != null)
            Thread.sleep(refreshSpeed * 1000);

        if (dataStrings == null)
            dataStrings = new Vector();
        //builds the string of requested keys
        Enumeration keys = dEvent.getUMCKeys();
        while (keys.hasMoreElements()) {
            tmp += (((String) keys.nextElement()) + "^");
        }
        dEvent.httpDataRequested();
        String dataURL = getDataURL + (getDataURL.endsWith("?") ? "" : "?")
        + "userID=" + URLEncoder.encode(requestUser);
        HttpConnection dataConnection = (HttpConnection) Connector.open(dataURL);
        InputStream in = dataConnection.openInputStream();
        DataInputStream dataIn = new DataInputStream(in);
        try {
            // Each readUTF takes a two-byte length and then the encoded string; the loop stops as
            // soon as available() reports 0.
            while (dataIn.available() > 0) {
                tmp = dataIn.readUTF();
                if (tmp != null && dataStrings != null)
                    dataStrings.addElement(tmp);
            }
        } finally {
            dataIn.close();
            in.close();
            dataConnection.close();
        }
    }

    /**
     * Handles every queued string inline and always returns null, so run() has nothing more to
     * dispatch. A NullPointerException from the poll returns without notifying; any other poll
     * failure reports httpDataRequestFailed.
     */
    private byte[] receivePacketOnHTTP() throws Exception {

        LogCache.getInstance().addRecycledLogs(
                "FeedReader / receivePacketOnHTTP()");
        try {
            readFromURL();
        } catch (NullPointerException ne) {
            return null;
        } catch (Exception e) {
            dEvent.httpDataRequestFailed();
            return null;
        }
        dEvent.httpDataRequestComplete();
        while (dataStrings != null && dataStrings.size() > 0) {
            try {
                String tmp = (String) dataStrings.elementAt(0);
                dataStrings.removeElementAt(0);
                dEvent.byteReceived(tmp.length());
                // An empty string gives a zero-length array, so packet[0] throws and the catch
                // below clears the queue.
                byte[] packet = tmp.getBytes();
                if (packet != null) {
                    if (packet[0] != BINARYPACKET) {
                        InterpretPacket(packet);
                    } else {
                        interpretBinaryPacket(packet);
                    }
                }
            } catch (Exception e) {
                // One bad string discards the rest of the batch, which keeps the next poll from
                // starting with stale entries.
                dataStrings.removeAllElements();
                return null;
            }
        }
        return null;
    }

    private String readChars(ByteBuffer buffer) {
        int len = buffer.get();
        if (len < 1)
            return "";
        byte[] data = new byte[len];
        for (int i = 0; i < len; i++) {
            data[i] = buffer.get();
        }
        return new String(data, 0, data.length);
    }

    /**
     * Discards bytes until a packet marker arrives and then reads either a binary packet, returned
     * with its marker byte at index 0, or an ASCII body, returned without its marker and length
     * field. Timeouts, bad lengths and short reads return null so the caller can resynchronise on
     * the next marker. Other failures are rethrown only while running is true.
     */
    private byte[] receivePacketOnTCP() throws Exception {
        try {
            LogCache.getInstance().addRecycledLogs(
                    "FeedReader / receivePacketOnTCP()");
            byte ch;
            int next;
            byte[] buffer = null;
            int i = 0;
            if (input == null)
                throw new IOException("Input Stream is null");
            // Skip bytes until the start of an ASCII or binary packet
            do {
                if (!running)
                    return null;
                ch = (byte) (next = input.read());
                // At end of stream, a socket whose local port reads 0 ends the session with an
                // exception; otherwise the input stream is reopened and null is returned. With no
                // socket, an exception is thrown only while running.
                if (next == -1) {
                    if (tcpSocket != null) {
                        if (tcpSocket.getLocalPort() == 0)
                            throw new RuntimeException(
                            "FeedServer Disconnected due to TCP Socket Closed");
                        else {
                            System.out
                                    .println("End of Stream reached while reading, re-initilizing the stream");
                            input.close();
                            input = tcpSocket.openDataInputStream();
                        }
                    } else if (running)
                        throw new RuntimeException("FeedServer Disconnected");
                    return null;
                }
                dEvent.byteReceived();
            } while (ch != STARTOFPACKET && ch != BINARYPACKET);
            if (ch == BINARYPACKET) {
                try {
                    int b1 = input.read();
                    int b2 = input.read();
                    // Big-endian length; for example, bytes 0x01 and 0x2C give 300, so buf holds
                    // 301 bytes with the marker first.
                    int len = (b1 << 8) + (b2 << 0);
                    byte[] buf = new byte[len + 1];
                    buf[0] = ch;
                    // Filling starts at index 1 because index 0 already holds the marker, and
                    // reading repeats because one read may return only part of the body.
                    for (int readIndex = 1; readIndex <= len; readIndex += i) {
                        i = input.read(buf, readIndex, len + 1 - readIndex);
                        if (i <= 0)
                            throw new IOException("End of stream inside a binary packet");
                    }
                    // Counts the two length bytes and the body; the marker byte was already
                    // counted in the skipping loop.
                    dEvent.byteReceived(2 + len);
                    return buf;
                } catch (InterruptedIOException ioe) {
                    LogCache
                            .getInstance()
                            .addExceptionLog(
                            ioe.getMessage()
                            + ": FeedReceiver / receivePacketOnTCP()");
                    // After a timeout, the bytes already buffered are drained so the next call
                    // starts looking for a fresh marker.
                    try {
                        int tLen = input.available();
                        if (tLen > 0) {
                            byte[] temp = new byte[tLen];
                            input.read(temp, 0, tLen);
                        }
                        return null;
                    } catch (Exception e) {
                        return null;
                    }
                } catch (Exception ex) {
                    LogCache.getInstance().addExceptionLog(
                            ex.getMessage()
                            + ": FeedReceiver / receivePacketOnTCP()");
                    // Wrapping the exception lets the outer catch rethrow it while running, which
                    // ends run()'s loop.
                    throw new RuntimeException(ex.getMessage());
                }
            }
            try {
                i = 0;
                buffer = new byte[1024];
                // ASCII packet: length digits up to the delimiter, then the body
                while ((ch = (byte) (next = input.read())) != delimChar) {
                    if (next != -1) {
                        // Caps the length field at 1024 characters; longer input is rejected
                        // through the IllegalArgumentException handler.
                        if (i >= buffer.length)
                            throw new IllegalArgumentException(
                                    "Packet length field too long");
                        buffer[i++] = ch;
                    } else {
                        if (tcpSocket != null) {
                            System.out
                                    .println("Trying to reinitilaize the ASCII stream....");
                            if (tcpSocket.getLocalPort() == 0)
                                throw new RuntimeException(
                                "FeedServer Disconnected due to TCP Socket Closed");
                            else {
                                System.out
                                        .println("Socket is not closed ...End of Stream reached while reading ASCII, re-initilizing the stream");
                                input.close();
                                input = tcpSocket.openDataInputStream();
                            }
                        }
                        break;
                    }

                }
                // An empty or non-numeric field makes parseInt throw NumberFormatException, a
                // subclass of IllegalArgumentException, which is handled below by draining and
                // returning null.
                int len = Integer.parseInt(new String(buffer, 0, i)) + 1;
                // Negative or oversized lengths are rejected; for example, "-5" gives -4 and
                // "5000" gives 5001.
                if (len < 1 || len > MAXSIZEOFPACKET)
                    throw new IllegalArgumentException("Invalid packet length "
                            + len);
                // Counts the digits, the delimiter and the body.
                dEvent.byteReceived(i + 1 + len);
                i = 0;
                byte[] buf = new byte[len];
                for (int readIndex = 0; readIndex < len
                        && readIndex < MAXSIZEOFPACKET; readIndex += i) {
                    i = input.read(buf, readIndex, len - readIndex);
                    // A short read drops the partial packet, reopens the stream when a socket
                    // exists and returns null.
                    if (i <= 0) {
                        if (tcpSocket != null) {
                            input.close();
                            input = tcpSocket.openDataInputStream();
                        }
                        return null;
                    }
                }
                return buf;
            } catch (InterruptedIOException iIOE) {
                LogCache
                        .getInstance()
                        .addExceptionLog(
                        iIOE.getMessage()
                        + ": FeedReceiver / receivePacketOnTCP()");
                try {
                    int tLen = input.available();
                    if (tLen > 0) {
                        byte[] temp = new byte[tLen];
                        input.read(temp, 0, tLen);
                    }
                    return null;
                } catch (Exception e) {
                    return null;
                }
            } catch (IllegalArgumentException illAE) {
                LogCache
                        .getInstance()
                        .addExceptionLog(
                        illAE.getMessage()
                        + ": FeedReceiver / receivePacketOnTCP()");
                try {
                    int tLen = input.available();
                    if (tLen > 0) {
                        byte[] temp = new byte[tLen];
                        input.read(temp, 0, tLen);
                    }
                    return null;
                } catch (Exception e) {
                    return null;
                }
            } catch (IndexOutOfBoundsException aie) {
                LogCache
                        .getInstance()
                        .addExceptionLog(
                        aie.getMessage()
                        + ": FeedReceiver / receivePacketOnTCP()");
                try {
                    int tLen = input.available();
                    if (tLen > 0) {
                        byte[] temp = new byte[tLen];
                        input.read(temp, 0, tLen);
                    }
                    return null;
                } catch (Exception e) {
                    LogCache
                            .getInstance()
                            .addExceptionLog(
                            e.getMessage()
                            + ": FeedReceiver / receivePacketOnTCP()");
                }
            } catch (NullPointerException nullEx) {
                LogCache.getInstance().addExceptionLog(
                        nullEx.getMessage()
                        + ": FeedReceiver / receivePacketOnTCP()");
            }
        } catch (Exception e1) {
            LogCache.getInstance().addExceptionLog(
                    e1.getMessage() + ": FeedReceiver / ");
            e1.printStackTrace();
            if (running)
                throw e1;
        }
        return null;
    }

    private void display(byte packet[]) {
        // DFC Transfer protocol fields
        // 1. SOH - Start Of Header - 1 byte
        // 2. Client fast packet No. - 2 bytes
        // 3. Service No. - 1 byte
        // 4. Source No. - 1 byte
        // 5. Packet type - 1 byte
        // 6. Session Id - 8 bytes
        // 7. Data area starts here.

        int soh = packet[0];

        short fastPacketNumber = readShort(packet, 1);

        int serviceNumber = packet[3];

        int sourceNumber = packet[4];


        int packetType = packet[5];

        long sessionID = readLong(packet, 6);

        int newByteArrayLength = (packet.length - 14);
        byte[] byteArray = new byte[newByteArrayLength];

        for (int i = 0; i < newByteArrayLength; i++) {
            byteArray[i] = packet[14 + i];
        }
        String data = new String(byteArray);
    }

    /**
     * Combines two bytes big-endian into a signed short; for example, 0x01,0x02 gives 258 and
     * 0xFF,0xFE gives -2.
     */
    public static short readShort(byte[] data, int offset) {
        return (short) ((data[offset] << 8) | (data[offset + 1] & 0xff));
    }

    /**
     * Combines eight bytes big-endian into a long; only the first byte keeps its sign, and every
     * other byte is masked to 0..255.
     */
    public static long readLong(byte[] data, int offset) {
        return ((long) data[offset] << 56) | ((long) (data[offset + 1] & 0xff) << 48)
                | ((long) (data[offset + 2] & 0xff) << 40) | ((long) (data[offset + 3] & 0xff) << 32)
                | ((long) (data[offset + 4] & 0xff) << 24) | ((data[offset + 5] & 0xff) << 16)
                | ((data[offset + 6] & 0xff) << 8) | (data[offset + 7] & 0xff);
    }

    /**
     * Skips the marker byte, reads the service number from the next byte and passes the buffer,
     * now positioned after those two bytes, to the quote or market-depth callback. Other service
     * numbers are ignored. Any Throwable is logged so that a bad packet does not stop the receive
     * loop.
     */
    private void interpretBinaryPacket(byte[] packet) {
        try {
            ByteBuffer binaryBuffer = ByteBuffer.wrap(packet);
            binaryBuffer.get();
            lastServiceNo = binaryBuffer.get();
            switch (lastServiceNo) {
                case QUOTES:
                case FANDOQUOTE:
                case INDICES:
                    dEvent.binaryQuoteArrived(binaryBuffer, lastServiceNo);
                    break;
                case MDEPTH:
                case FANDOMDEPTH: {
                    dEvent.binaryMDepthArrived(binaryBuffer, lastServiceNo);
                    break;
                }
                default:
                    break;
            }
        } catch (Throwable e) {
            LogCache.getInstance().addExceptionLog(
                    e.getMessage() + ": FeedReceiver / interpretBinaryPacket()");
        }
    }

    /**
     * Splits the packet text on '^' and reads an optional transport header (when isTCP is false)
     * and then the service number. It then hands the tokenizer, positioned at the remaining
     * fields, to the listener method for that service. Any exception from parsing or from the
     * listener is logged and reported as an unknown packet.
     */
    private void InterpretPacket(byte[] packet) {
        LogCache.getInstance().addRecycledLogs(
                "FeedReader / InterpretPacket()");
        try {
            if ((packet == null) || (packet.length <= 0))
                return;
            String tmp;
            String temporaryExtractedPacket = new String(packet);
            StringTokenizer st = new StringTokenizer(temporaryExtractedPacket, PACKETDELIMITER,
                    PACKETDELIMITER);
            // Extract the transport header, present when not on TCP
            if (isTCP == false) {
                tmp = st.nextToken();
                // A token equal to the delimiter means the field was empty and its delimiter is
                // already consumed; otherwise the delimiter that follows the value is consumed
                // next.
                if (tmp.equalsIgnoreCase(PACKETDELIMITER)) {
                    tmp = new String("");
                } else {
                    st.nextToken(); // Extract the PACKETDELIMITER.
                }
            }
            // Service number
            tmp = st.nextToken();
            if (tmp.equalsIgnoreCase(PACKETDELIMITER)) {
                tmp = new String("");
            } else {
                st.nextToken(); // Extract the PACKETDELIMITER.
            }
            // An empty service field gives parseInt("") and fails into the catch below; for
            // example, "1^..." selects QUOTES.
            int serviceNumber = Integer.parseInt(tmp);
            lastServiceNo = serviceNumber;
            switch (serviceNumber) {
                case QUOTES:
                    dEvent.quoteArrived(st, false, false);
                    break;

                case FULLTEXTNEWS:
                case URLNEWS:
                    dEvent.newsArrived(st, serviceNumber);
                    break;
                case BROADCAST: {
                    // Broadcast packets reach the listener only when the packet text contains
                    // "Trading Messages$"; all others are dropped.
                    if (temporaryExtractedPacket.indexOf("Trading Messages$") != -1) {
                        dEvent.broadcastArrived(st);
                    }
                    break;
                }
                case MDEPTH:
                    dEvent.mdepthArrived(st, false);
                    break;
                case FANDOQUOTE:
                    dEvent.quoteArrived(st, true, false);
                    break;
                case FANDOMDEPTH:
                    dEvent.mdepthArrived(st, true);
                    break;
                case HISTFANDOQUOTE:
                    dEvent.quoteArrived(st, true, true);
                    break;
                case HISTQUOTES:
                    dEvent.quoteArrived(st, false, true);
                    break;
                case UMCPACKET:
                    dEvent.UMCPacketArrived(st, false, isHTTP);
                    break;
                case FUTURESUMCPACKET:
                    dEvent.UMCPacketArrived(st, true, isHTTP);
                    break;
                case MDEPTHPACKET:
                    dEvent.MDepthPacketArrived(st, false);
                    break;
                case FUTURESMDEPTHPACKET:
                    dEvent.MDepthPacketArrived(st, true);
                    break;
                // Spread services are recognised but passed to no callback.
                case SPREADQUOTE:
                    break;
                case SPREADMDEPTH:
                    break;
                case ORDER:
                    dEvent.orderResponseArrived(st);
                    break;
                case TRADE:
                    dEvent.tradeConfirmationArrived(st);
                    break;
                case UPDATION: {
                    dEvent.UpdationInfoArrived(st);
                    break;
                }
                default:
                    break;
            }
        } catch (Exception e) {
            LogCache.getInstance().addExceptionLog(
                    e.getMessage() + ": FeedReceiver / InterpretPacket()");
            // In HTTP mode the failed poll is reported before the unknown-packet callback.
            if (isHTTP)
                dEvent.httpDataRequestFailed();
            dEvent.unknownPacketRecvd();
        }
    }

    /**
     * The connect flag sends this thread into the handshake; otherwise it runs the receive loop
     * until running is cleared or an error escapes.
     */
    public void run() {
        if (connect) {
            if (!HTTPConnect)
                initConnection();
            else
                initHTTPConnection();
            return;
        }

        // Outside HTTP mode the loop needs the input stream that the handshake opened; without it,
        // or without a listener, the session is closed and reported as an abnormal disconnection.
        if ((isHTTP == false && input == null) || dEvent == null) {
            running = true;
            disconnect();
            LogCache
                    .getInstance()
                    .addExceptionLog(
                    "FeedReader:HttpConnection Failed - Abnormal disconnection ...");
            if (dEvent != null)
                dEvent.communicationError("Abnormal disconnection ...");
            running = false;
            return;
        }

        try {
            while (running) {
                byte packet[] = null;
                try {
                    if (isTCP)
                        packet = receivePacketOnTCP();
                    else
                        packet = receivePacketOnHTTP();
                } catch (InterruptedIOException e) {
                    continue;
                }
                // Null means nothing to dispatch: a timeout, a resync, a dropped packet or an HTTP
                // batch already handled.
                if (packet != null) {
                    if (packet[0] != BINARYPACKET) {
                        InterpretPacket(packet);
                    } else {
                        interpretBinaryPacket(packet);
                    }
                }
            }
        } catch (NullPointerException eN) {
            eN.printStackTrace();
            dEvent.communicationError("FeedServer Disconnected");
        } catch (Exception e) {
            LogCache.getInstance().addExceptionLog(
                    e.getMessage() + ": FeedReceiver / run()");
            dEvent.communicationError(e.getMessage());
        } finally {
            // The streams are closed however the loop ends, including after a normal stop().
            disconnect();
        }
    }

    /**
     * Forwards to the listener only when one was given.
     */
    public void statusMessage(String message) {
        if (dEvent != null) {
            dEvent.statusMessage(message);
        }
    }

    public void errorMessage(String message) {
        if (dEvent != null) {
            dEvent.errorMessage(message);
        }
    }

}
