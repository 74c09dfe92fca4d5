/*
 * Probes a device by opening a TCP connection to its IP and port with a five-second timeout. Each
 * method returns true after connecting and pausing one second, and false when an IOException is
 * thrown. The newer method also closes its stream wrappers before the socket.
 */
package com.velvetro.smartfanmi.utils;

import com.velvetro.smartfanmi.bean.Device;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.Socket;

public class HeartBeat {

    //老的心跳包方案
    public boolean deviceHearBeat(Device device){
        Socket socket = new Socket();
        try
        {
            // The port goes through Integer.parseInt. A NumberFormatException is not caught,
            // although finally still closes the socket.
            InetSocketAddress socketAddress = new InetSocketAddress(device.getIP(),Integer.parseInt(device.getPort()));
            socket.connect(socketAddress,5*1000);
            DataInputStream dis = null;
            PrintStream ps = new PrintStream(socket.getOutputStream());
            dis = new DataInputStream(socket.getInputStream());

            try {
                // The connection stays open for one second. An interrupt is only printed, and
                // finally closes the socket before true reaches the caller.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            return true;



        }
        catch(IOException e)
        {
            e.printStackTrace();
        } finally {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return  false;
    }



    //新版本的心跳包
    public boolean newDeviceHearBeat(Device device){
        Socket socket = new Socket();
        // The address is built outside the try, so a bad port throws before any cleanup.
        InetSocketAddress socketAddress = new InetSocketAddress(device.getIP(),Integer.parseInt(device.getPort()));
        DataInputStream dis = null;
        PrintStream ps=null;
        try {
            socket.connect(socketAddress,5*1000);
            ps = new PrintStream(socket.getOutputStream());
            dis = new DataInputStream(socket.getInputStream());

            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            return true;


        }
        catch(IOException e)
        {
            e.printStackTrace();
        } finally {

            // The null checks cover a failed connect, where the wrappers were never created.
            if(ps!=null) ps.close();
            if(dis!=null)
            try {
                dis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return  false;
    }


}
