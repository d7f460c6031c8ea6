/*
 * Node pairs a non-empty id with an Address. Address resolves a host name once and keeps its
 * numeric "ip:port" text, and that text alone decides equality, hashing, ordering and printing.
 * Address.Map is a plain id-to-address lookup for finding where a node can be reached. An Address
 * built from a host name therefore equals one built from its numeric IP with the same port.
 */
package se.melsanor.cs._5dv147.a1;

import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.HashMap;

public class Node
{
    private final String id;
    private final Address address;

    /**
     * An empty id is rejected and a null id throws NullPointerException from isEmpty. The address
     * is stored as given, without checks.
     */
    public Node(String id, Address address)
    {
        if (id.isEmpty())
            throw new IllegalArgumentException();
        this.id = id;
        this.address = address;
    }

    public String getId()
    {
        return this.id;
    }

    public Address getAddress()
    {
        return this.address;
    }


    public static class Address implements Comparable<Address>
    {
        private static final char DELIMITER_ADDRESS = ':';

        private final InetAddress ip; //address by name
        private final int port;
        private final String host; //ip in string representation
        private final String hostport; //address in string representation as "host:port"

        public Address(String host, int port) throws UnknownHostException, SocketException
        {
            if (host.isEmpty())
                throw new IllegalArgumentException();
            if (port < 0)
                throw new IllegalArgumentException();

            this.ip = InetAddress.getByName(host); //address by name
            this.port = port;
            this.host = this.ip.getHostAddress(); //ip in string representation
            this.hostport = this.host + DELIMITER_ADDRESS + port; //ip:port in string representation
        }

        public Address(InetAddress host, int port) throws UnknownHostException, SocketException
        {
            if (port < 0)
                throw new IllegalArgumentException();

            this.ip = host; //address by name
            this.port = port;
            this.host = this.ip.getHostAddress(); //ip in string representation
            this.hostport = this.host + DELIMITER_ADDRESS + port; //ip:port in string representation
        }

        public InetAddress getIP()
        {
            return this.ip;
        }

        public int getPort()
        {
            return this.port;
        }

        public String getHost()
        {
            return this.host;
        }

        @Override
        public boolean equals(Object o)
        {
            if (!(o instanceof Address))
                return false;
            return this.hostport.equals(((Address)o).hostport);
        }

        @Override
        public int hashCode()
        {
            return this.hostport.hashCode();
        }

        @Override
        public String toString()
        {
            return this.hostport;
        }

        @Override
        public int compareTo(Address rhs)
        {
            return this.hostport.compareTo(rhs.hostport);
        }


        public static class Map
        {
            private final HashMap<String, Node.Address> map = new HashMap<String, Node.Address>();

            public boolean hasAddress(String id)
            {
                return this.map.containsKey(id);
            }

            public Address getAddress(String id)
            {
                return this.map.get(id);
            }

            /**
             * A duplicate id replaces the earlier address. getAddress returns null for an id that
             * was never stored or has been removed.
             */
            public void storeAddress(String id, Address address)
            {
                this.map.put(id, address);
            }

            public void removeAddress(String id)
            {
                this.map.remove(id);
            }
        }
    }

}
