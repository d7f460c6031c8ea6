/*
 * DefaultStreamServiceClient talks to a stream server on port 9999 of the given host through one
 * Transceiver, so every request and reply shares one socket and its timeout. listStreams takes the
 * next datagram as the answer. getBlock tags each request with an increasing id and keeps reading
 * until a reply carries that id. Instances come only from bind, because the constructor is
 * private.
 */
package se.melsanor.cs._5dv147.a1.client;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import ki.types.ds.Block;
import ki.types.ds.GetBlockRequest;
import ki.types.ds.GetBlockResponse;
import ki.types.ds.ListStreamsRequest;
import ki.types.ds.ListStreamsResponse;
import ki.types.ds.StreamInfo;

import se.melsanor.cs._5dv147.a1.Node;
import se.melsanor.cs._5dv147.a1.Packet;
import se.melsanor.cs._5dv147.a1.Transceiver;

public final class DefaultStreamServiceClient implements StreamServiceClient
{
    public static final int SERVERPORT = 9999;

    private final Transceiver transceiver;
    private final Node.Address address;
    private final String host;
    private final String username;
    /**
     * Holds the last id sent by getBlock. It starts at 0, so the first request carries 1.
     */
    private int requestId;

    private DefaultStreamServiceClient(String host, int timeout, String username) throws SocketException, UnknownHostException
    {
        if (host.isEmpty())
            throw new IllegalArgumentException();
        if (timeout < 0)
            throw new IllegalArgumentException();

        // The address is resolved first, so an unknown host fails before a socket is opened.
        this.address = new Node.Address(host, SERVERPORT);
        this.transceiver = new Transceiver(timeout);
        this.host = host;
        this.username = username;
        this.requestId = 0;
    }


    @Override
    public String getHost()
    {
        return this.host;
    }

    @Override
    public StreamInfo[] listStreams() throws IOException, SocketTimeoutException
    {
        //send request
        ListStreamsRequest request = new ListStreamsRequest();
        Packet requestPacket = new Packet(request, this.address);
        this.transceiver.send(requestPacket);

        //receive response
        Packet responsePacket = this.transceiver.receive();
        // Whatever datagram arrives next is cast. A message of another type throws
        // ClassCastException, and a timeout propagates as SocketTimeoutException.
        ListStreamsResponse response = (ListStreamsResponse)responsePacket.getType();

        return response.getStreams();
    }

    @Override
    public Block getBlock(String stream, int frame, int blockX, int blockY) throws IOException, SocketTimeoutException
    {
        //send request
        ++this.requestId;
        GetBlockRequest request = new GetBlockRequest(stream, frame, blockX, blockY, this.requestId, this.username);
        Packet requestPacket = new Packet(request, this.address);
        this.transceiver.send(requestPacket);

        //receive response(s) until requestId in == requestId out
        Block block = null;
        // responseId starts one past requestId so the loop runs at least once, even after
        // requestId wraps on overflow. With requestId 3, a late reply with id 2 is read and
        // dropped, and the reply with id 3 ends the loop and its block is returned.
        for (int responseId = this.requestId + 1; responseId != this.requestId; )
        {
            Packet packet = this.transceiver.receive();
            GetBlockResponse response = (GetBlockResponse)packet.getType();
            responseId = response.getResponseId();

            //TODO: handle non matching packet either by storing in map or by creating a separate thread for each request

            block = response.getBlock();
        }
        return block;
    }


    public static StreamServiceClient bind(String host, int timeout, String username) throws SocketException, UnknownHostException
    {
        return new DefaultStreamServiceClient(host, timeout, username);
    }
}
