package net.selsavan.eisdigital;

/**
 * App settings in force, filled from the settings table by SettingsService.loadConfig.
 */
public class Values {
	public static Config config = new Config();

	public static class Config {
		/** Whether the auto sync timer runs. */
		Boolean autoSyncStatus;
		/** Delay of the first auto sync, in ms. */
		Long timerStartDelay;
		/** Time between two auto syncs, in ms. */
		Long timerRepeatInterval;

		public Boolean getAutoSyncStatus() {
			return autoSyncStatus;
		}

		public void setAutoSyncStatus(Boolean autoSyncStatus) {
			this.autoSyncStatus = autoSyncStatus;
		}

		public Long getTimerStartDelay() {
			return timerStartDelay;
		}

		public void setTimerStartDelay(Long timerStartDelay) {
			this.timerStartDelay = timerStartDelay;
		}

		public Long getTimerRepeatInterval() {
			return timerRepeatInterval;
		}

		public void setTimerRepeatInterval(Long timerRepeatInterval) {
			this.timerRepeatInterval = timerRepeatInterval;
		}
	}
}
