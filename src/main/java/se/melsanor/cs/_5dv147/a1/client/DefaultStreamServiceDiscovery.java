package se.melsanor.cs._5dv147.a1.client;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.LinkedHashSet;
import java.util.Set;

import ki.types.ds.ListStreamsRequest;

import se.melsanor.cs._5dv147.a1.Node;
import se.melsanor.cs._5dv147.a1.Packet;
import se.melsanor.cs._5dv147.a1.Transceiver;

/**
 * Finds stream servers by sending one list request to an address, a single host or a broadcast
 * address, and collecting the hosts that answer.
 */
public final class DefaultStreamServiceDiscovery implements StreamServiceClient.Discovery
{
    private final Transceiver transceiver;
    private final Node.Address address;

    private DefaultStreamServiceDiscovery(String address, int timeout) throws SocketException, UnknownHostException
    {
        if (address.isEmpty())
            throw new IllegalArgumentException();
        if (timeout < 0)
            throw new IllegalArgumentException();

        // The address is resolved first, so an unknown host fails before a socket is opened.
        this.address = new Node.Address(address, DefaultStreamServiceClient.SERVERPORT);
        this.transceiver = new Transceiver(timeout);
    }


    /**
     * Sends exactly one request. Replies of any type count, since only the sender's host is read.
     */
    @Override
    public String[] findHosts() throws IOException, SocketTimeoutException
    {
        //send request
        this.transceiver.send(new Packet(new ListStreamsRequest(), this.address));

        //collect replies until the first receive timeout; a host that answers twice counts once
        Set<String> hosts = new LinkedHashSet<String>();
        try
        {
            // The LinkedHashSet keeps hosts in the order of their first reply.
            while (true)
                hosts.add(this.transceiver.receive().getAddress().getHost());
        }
        catch (SocketTimeoutException e)
        {
            // The timeout is the normal end of the loop, not a failure. With no replies this gives
            // an empty array, which callers must check.
            return hosts.toArray(new String[hosts.size()]);
        }
    }


    /**
     * Creates a discovery with its own socket on a free port; timeout must be positive for
     * findHosts to return, and address non-empty.
     */
    public static StreamServiceClient.Discovery bind(String address, int timeout) throws SocketException, UnknownHostException
    {
        return new DefaultStreamServiceDiscovery(address, timeout);
    }
}
