// Starts the stand-ins for the app's outside services in this JVM: the app's own backend (Backend, HTTPS on
// 127.0.0.1:443) and the payment gateway that the embedded SDK calls (Gateway, http://localhost:8089). Tests call start(); main() runs them on their own until the process is stopped.
package standin;

public final class StandIns {
    private static boolean started;

    public static synchronized void start() {
        if (started) return;
        Backend.get().start();
        Gateway.start();
        started = true;
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("stand-ins running: backend https://localhost/ (127.0.0.1:443), gateway " + Gateway.URL + "; stop with Ctrl-C");
        Thread.currentThread().join();
    }
}
