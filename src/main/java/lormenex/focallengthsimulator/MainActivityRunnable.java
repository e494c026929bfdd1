package lormenex.focallengthsimulator;

class MainActivityRunnable implements Runnable {

    final MainActivity2 activity;

    MainActivityRunnable(MainActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Wraps updateZoom so it can be posted and run later.
        activity.updateZoom();
    }
}
