/*
 * StreamServiceClient is the contract for a stream client: report its host, list the available
 * streams and fetch one block. Discovery finds host names.
 */
package se.melsanor.cs._5dv147.a1.client;

import java.io.IOException;
import java.net.SocketTimeoutException;

import ki.types.ds.Block;
import ki.types.ds.StreamInfo;

public interface StreamServiceClient
{
    public abstract String getHost();

    public abstract StreamInfo[] listStreams() throws IOException, SocketTimeoutException;

    public abstract Block getBlock(String stream, int frame, int blockX, int blockY) throws IOException, SocketTimeoutException;



    public interface Discovery
    {
        public abstract String[] findHosts() throws IOException, SocketTimeoutException;
    }
}
