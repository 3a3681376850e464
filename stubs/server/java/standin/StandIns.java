// Starts the stand-ins for the app's outside services in this JVM: the app's own backend (Backend, HTTPS on
// 127.0.0.1:443). Tests call start(); main() runs them on their own until the process is stopped.
package standin;

public final class StandIns {
    private static boolean started;

    public static synchronized void start() {
        if (started) return;
        Backend.get().start();
        started = true;
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("stand-ins running: backend https://localhost/ (127.0.0.1:443); stop with Ctrl-C");
        Thread.currentThread().join();
    }
}
