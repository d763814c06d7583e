/*
 * User-facing result texts for background activity, virtual drive create and delete, backup, media
 * patrol, backup deletion, spare drive, and extent merge operations, grouped as OK and FAIL pairs
 * per action. Fields of an interface are implicitly static and final.
 */
package com.alderia.raid.ui;

public interface ResultMessage
{
	// BGA , Background Activity
	final public String BGA_START_OK = "Started Successfully";
	final public String BGA_START_FAIL = "Start fails.";
	
	final public String BGA_PAUSE_OK = "Paused Successfully";
	final public String BGA_PAUSE_FAIL = "Pause fails.";
	
	final public String BGA_RESUME_OK = "Resumed Successfully";
	final public String BGA_RESUME_FAIL = "Resume fails.";
	
	final public String BGA_ABORT_OK = "Aborted Successfully";
	final public String BGA_ABORT_FAIL = "Aborted fails.";
	
	final public String BGA_RESTART_OK = "Restarted Successfully";
	final public String BGA_RESTART_FAIL = "Restarted fails.";
	
	// Create VirtualDrive  
	final public String CREATE_OK = "Created Successfully";
	final public String CREATE_FAIL = "Create fails.";
	
	/**
	 * The CREATE_LD pair holds the same texts as the CREATE pair above.
	 */
	final public String CREATE_LD_OK = "Created Successfully";
	final public String CREATE_LD_FAIL = "Create fails.";
	
	final public String DELETE_LD_OK = "Deleted Successfully";
	final public String DELETE_LD_FAIL = "Delete fails.";

	// Backup
	final public String BACKUP_START_OK = "";
	final public String BACKUP_START_FAIL = "";
	
	// Media Patrol
	final public String MP_START_OK = "";
	final public String MP_START_FAIL = "";
	
	final public String MP_RESUME_OK = "";
	final public String MP_RESUME_FAIL = "";
	
	final public String MP_PAUSED_OK = "";
	final public String MP_PAUSED_FAIL = "";
	
	final public String MP_ABORT_OK = "";
	final public String MP_ABORT_FAIL = "";
	
	// DeleteBackup
	final public String DELETE_BACKUP_OK = "";
	final public String DELETE_BACKUP_FAIL = "";
	
	// Spare Drive
	final public String CREATE_SD_OK = "Spare Drive created.";
	final public String CREATE_SD_FAIL = "";

	final public String DELETE_SD_OK = "";
	final public String DELETE_SD_FAIL = "";
	
	final public String MERGE_EXT_OK = "";
	final public String MERGE_EXT_FAIL = "";
		
}
