/*
 * Stand-in for the RAID controller's native library (libpmsjni) and the device behind it.
 *
 * The real library talks to the controller's driver; neither can be had here. This one keeps an
 * in-memory device with the natives the web application calls on Linux: one subsystem (13593)
 * with one controller (1), a battery, an enclosure (0), nine disks and an ATAPI drive, a RAID 1
 * logical drive (0) on disks 1 and 2, a critical RAID 1 (1) that lost its second disk and keeps
 * disk 4, a global spare and a free extent on disk 3, which also holds a bad-sector log, free
 * disks 5 to 8 and a backup disk 9.
 * Attributes are read and written through the Java Hashtables, actions change the device, tasks
 * (synchronization, initialization, rebuild, migration, backup, media patrol) advance with time
 * and end by themselves, and every logical drive or patrol change queues an event that
 * Controller.getEvents hands over as XML.
 */
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>

#define SUB_ID "13593"
#define CTRL_ID "1"
#define BA_ID "0"
#define EC_ID "0"
#define MAX_PD 10
#define MAX_EXT 4
#define MAX_LD 32
#define MAX_ATTR 48
#define NO_ARRAY 255
#define TASK_SECONDS 100 /* a task goes from 0 to 100% in this many seconds */
#define GB 1000000000LL

/* ---------------------------------------------------------------------------------------------
 * attribute tables
 * ------------------------------------------------------------------------------------------- */

typedef struct {
	int n;
	char *key[MAX_ATTR];
	char *value[MAX_ATTR];
} Attrs;

static const char *attr_get(Attrs *a, const char *key)
{
	for (int i = 0; i < a->n; i++)
		if (strcmp(a->key[i], key) == 0)
			return a->value[i];
	return NULL;
}

static void free_attrs(Attrs *a)
{
	for (int i = 0; i < a->n; i++) {
		free(a->key[i]);
		free(a->value[i]);
	}
	a->n = 0;
}

static void attr_set(Attrs *a, const char *key, const char *value)
{
	for (int i = 0; i < a->n; i++)
		if (strcmp(a->key[i], key) == 0) {
			free(a->value[i]);
			a->value[i] = strdup(value);
			return;
		}
	if (a->n < MAX_ATTR) {
		a->key[a->n] = strdup(key);
		a->value[a->n++] = strdup(value);
	}
}

/* ---------------------------------------------------------------------------------------------
 * the device
 * ------------------------------------------------------------------------------------------- */

enum { IDLE = 0, SYNC = 1, REBUILD = 2, MIGRATION = 3, INIT = 4, RCHECK = 5, BACKUP = 6 };
enum { RUNNING = 1, PAUSED = 3 };

typedef struct {
	long long size;
	int status;      /* 0 free or single disk, 1 assigned, 2 dedicated spare, 3 global spare, 5/6 backup */
	int arrayID;     /* logical drive (of a backup: the one it was taken of), or NO_ARRAY */
	int maintenance; /* the task running on it, as driveActivity numbers it (7 for backup) */
	long backupTime;
} Extent;

typedef struct {
	int present;
	Attrs attrs;
	int next;       /* number of extents */
	Extent ext[MAX_EXT];
	int patrolState;
	double patrolBase;
	time_t patrolSince;
	long patrolStart;
	int patrolLoops;
} Disk;

typedef struct {
	int present;
	Attrs attrs;     /* driveName and settings */
	int raidLevel;
	int width;       /* member extents it is made of; fewer present is critical */
	int status;
	int activity;
	int state;
	double base;     /* progress when the task last resumed */
	time_t since;
	long started;
	int newLevel;    /* migration target */
	int pending[MAX_PD * MAX_EXT][2]; /* extents a rebuild or migration takes in */
	int npending;
	int backuped;
} Logical;

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static int ready;
static Attrs subAttrs, ctrlAttrs, baAttrs, ecAttrs;
static Disk pd[MAX_PD + 1]; /* indexed by disk ID */
static Logical ld[MAX_LD];
static char *events;        /* queued <event> elements */

/* local wall-clock time as seconds since 1970, as the device reports start times */
static long local_seconds(void)
{
	time_t now = time(NULL);
	struct tm tm;
	localtime_r(&now, &tm);
	return (long) now + tm.tm_gmtoff;
}

static void xml_escape(const char *in, char *out, size_t size)
{
	size_t n = 0;
	for (; *in && n + 7 < size; in++) {
		const char *ent = *in == '&' ? "&amp;" : *in == '<' ? "&lt;" : *in == '>' ? "&gt;" : *in == '"' ? "&quot;" : NULL;
		if (ent) {
			strcpy(out + n, ent);
			n += strlen(ent);
		} else {
			out[n++] = *in;
		}
	}
	out[n] = 0;
}

static int disk_present(int id)
{
	return id >= 1 && id <= MAX_PD && pd[id].present;
}

static int ld_present(int id)
{
	return id >= 0 && id < MAX_LD && ld[id].present;
}

static void queue_event(long id, const char *arrayName, const char *info, const char *params)
{
	char buf[1024], name[256];
	xml_escape(arrayName, name, sizeof name);
	char p[5][32] = { "0", "0", "0", "0", "0" };
	sscanf(params, "%31[^,],%31[^,],%31[^,],%31[^,],%31[^,]", p[0], p[1], p[2], p[3], p[4]);
	snprintf(buf, sizeof buf, "<event><id>%ld</id><severity>0</severity><arrayName>%s</arrayName><info>%s</info>"
	         "<parameter value=\"%s\"/><parameter value=\"%s\"/><parameter value=\"%s\"/><parameter value=\"%s\"/>"
	         "<parameter value=\"%s\"/></event>", id, name, info, p[0], p[1], p[2], p[3], p[4]);
	size_t old = events ? strlen(events) : 0;
	events = realloc(events, old + strlen(buf) + 1);
	strcpy(events + old, buf);
}

static const char *ld_name(int id)
{
	const char *name = attr_get(&ld[id].attrs, "driveName");
	return name ? name : "";
}

static void ld_event(int id, long eventID, const char *what, int progress)
{
	char params[64], info[256];
	snprintf(params, sizeof params, "%d,0,%d,0,%d", id, progress, progress);
	snprintf(info, sizeof info, "%s on logical drive %s", what, ld_name(id));
	queue_event(eventID, ld_name(id), info, params);
}

static void pd_event(int id, long eventID, const char *info, int progress)
{
	char params[64];
	int port = atoi(attr_get(&pd[id].attrs, "portNumber"));
	snprintf(params, sizeof params, "%d,%d,%d,0,0", (port - 1) << 8, progress, progress);
	queue_event(eventID, "", info, params);
}

static void add_disk(int id, const char *model, long long size, int type, const char *ecID, const char *slot)
{
	char buf[64];
	Disk *d = &pd[id];
	d->present = 1;
	attr_set(&d->attrs, "driveModel", model);
	snprintf(buf, sizeof buf, "%lld", size);
	attr_set(&d->attrs, "driveSize", buf);
	attr_set(&d->attrs, "pdType", type ? "1" : "0");
	attr_set(&d->attrs, "driveStatus", "1");
	snprintf(buf, sizeof buf, "%d", id);
	attr_set(&d->attrs, "portNumber", buf);
	attr_set(&d->attrs, "targetID", "0");
	attr_set(&d->attrs, "enclosureID", ecID);
	attr_set(&d->attrs, "carrierIDInEnclosure", slot);
	attr_set(&d->attrs, "firmwareVersion", "3.AAE");
	snprintf(buf, sizeof buf, "5QM0%04d", id * 1117);
	attr_set(&d->attrs, "driveSN", buf);
	snprintf(buf, sizeof buf, "%lld", size / 512);
	attr_set(&d->attrs, "driveSector", buf);
	attr_set(&d->attrs, "driveHead", "16");
	attr_set(&d->attrs, "driveCylinder", "16383");
	attr_set(&d->attrs, "NCQSupport", "1");
	attr_set(&d->attrs, "NCQEnabled", "1");
	attr_set(&d->attrs, "TCQSupport", "0");
	attr_set(&d->attrs, "smartSupport", "1");
	attr_set(&d->attrs, "smartEnabled", "1");
	attr_set(&d->attrs, "ultraDMASupport", "6");
	attr_set(&d->attrs, "ultraDMAMode", "6");
	attr_set(&d->attrs, "multiWordDMASupport", "2");
	attr_set(&d->attrs, "multiWordDMAMode", "2");
	attr_set(&d->attrs, "pioMode", "4");
	attr_set(&d->attrs, "writeCacheSupport", "1");
	attr_set(&d->attrs, "writeCacheEnabled", "1");
	attr_set(&d->attrs, "identifyState", "0");
	attr_set(&d->attrs, "BSLLog", "<BSLLogs></BSLLogs>");
	d->next = type ? 0 : 1;
	d->ext[0].size = size;
	d->ext[0].arrayID = NO_ARRAY;
}

static void device_init(void)
{
	if (ready)
		return;
	ready = 1;
	attr_set(&subAttrs, "modelName", "SB650 Series");
	attr_set(&subAttrs, "vendor", "Alderia");

	attr_set(&ctrlAttrs, "adapterName", "SB650 SATA RAID Controller");
	attr_set(&ctrlAttrs, "scsiPortId", "2");
	attr_set(&ctrlAttrs, "driverVersion", "3.2.1540.26");
	attr_set(&ctrlAttrs, "memoryType", "None");
	attr_set(&ctrlAttrs, "memorySize", "0");
	attr_set(&ctrlAttrs, "memorySpeed", "0");
	attr_set(&ctrlAttrs, "memoryECCType", "None");
	attr_set(&ctrlAttrs, "maxPortSupport", "10");
	attr_set(&ctrlAttrs, "maxPDSupport", "10");
	attr_set(&ctrlAttrs, "maxLDSupport", "8");
	attr_set(&ctrlAttrs, "maxExtentPerDisk", "4");
	attr_set(&ctrlAttrs, "isRaidFeatureEnable", "0");
	attr_set(&ctrlAttrs, "RaidFeature", "0");
	attr_set(&ctrlAttrs, "rebuildRate", "1");
	attr_set(&ctrlAttrs, "mediaPatrolRate", "0");
	attr_set(&ctrlAttrs, "mediaPatrolEnabled", "1");
	attr_set(&ctrlAttrs, "migrationRate", "1");
	attr_set(&ctrlAttrs, "initializationRate", "1");
	attr_set(&ctrlAttrs, "synchronizationRate", "1");
	attr_set(&ctrlAttrs, "onlineExpansionRate", "1");
	attr_set(&ctrlAttrs, "writeCacheEnabled", "1");
	attr_set(&ctrlAttrs, "smartEnabled", "1");
	attr_set(&ctrlAttrs, "smartCheckPollInterval", "10");
	attr_set(&ctrlAttrs, "enclosurePollInterval", "15");

	attr_set(&baAttrs, "batteryState", "1");
	attr_set(&baAttrs, "batteryVoltage", "4.20");
	attr_set(&baAttrs, "batteryTemperature", "35.0");

	attr_set(&ecAttrs, "enclosureType", "1");
	attr_set(&ecAttrs, "numberOfFan", "1");
	attr_set(&ecAttrs, "fanSpeed0", "4200");
	attr_set(&ecAttrs, "fanSpeed", "4200");
	attr_set(&ecAttrs, "numberOfTemperature", "1");
	attr_set(&ecAttrs, "temperature0", "38.5");
	attr_set(&ecAttrs, "temperature", "38.5");
	attr_set(&ecAttrs, "numberOfVoltage", "2");
	attr_set(&ecAttrs, "voltage12", "12.05");
	attr_set(&ecAttrs, "voltage5", "5.01");

	add_disk(1, "ST3250310AS", 250 * GB, 0, EC_ID, "0");
	add_disk(2, "ST3250310AS", 250 * GB, 0, EC_ID, "1");
	add_disk(3, "WDC WD5000AAKS", 500 * GB, 0, EC_ID, "2");
	add_disk(4, "ST3250310AS", 250 * GB, 0, EC_ID, "3");
	add_disk(5, "ST3250310AS", 250 * GB, 0, "255", "-1");
	add_disk(6, "ST3250310AS", 250 * GB, 0, "255", "-1");
	add_disk(7, "ST3250310AS", 250 * GB, 0, "255", "-1");
	add_disk(8, "ST3250310AS", 250 * GB, 0, "255", "-1");
	add_disk(9, "ST3250310AS", 250 * GB, 0, "255", "-1");
	add_disk(10, "DVD-RW GH20NS10", 0, 1, "255", "-1");

	/* logical drive 0: RAID 1 on disks 1 and 2 */
	ld[0].present = 1;
	ld[0].raidLevel = 1;
	ld[0].status = 1;
	attr_set(&ld[0].attrs, "driveName", "Mirror");
	attr_set(&ld[0].attrs, "stripeSize", "64");
	attr_set(&ld[0].attrs, "writeCache", "1");
	ld[0].width = 2;
	for (int i = 1; i <= 2; i++) {
		pd[i].ext[0].status = 1;
		pd[i].ext[0].arrayID = 0;
	}
	/* logical drive 1: RAID 1 on disk 4, its second disk gone */
	ld[1].present = 1;
	ld[1].raidLevel = 1;
	ld[1].width = 2;
	ld[1].status = 2;
	attr_set(&ld[1].attrs, "driveName", "Degraded");
	attr_set(&ld[1].attrs, "stripeSize", "64");
	attr_set(&ld[1].attrs, "writeCache", "1");
	pd[4].ext[0].status = 1;
	pd[4].ext[0].arrayID = 1;
	/* disk 9: the latest backup of logical drive 0, taken a day ago */
	pd[9].ext[0].status = 6;
	pd[9].ext[0].arrayID = 0;
	pd[9].ext[0].backupTime = local_seconds() - 86400;
	/* disk 3: a global spare and a free extent */
	pd[3].next = 2;
	pd[3].ext[0].size = 250 * GB;
	pd[3].ext[0].status = 3;
	pd[3].ext[1].size = 250 * GB;
	pd[3].ext[1].arrayID = NO_ARRAY;
	attr_set(&pd[3].attrs, "BSLLog",
	         "<BSLLogs><BSLLog><LBA>0x0000000000A3F1C0</LBA><Count>1</Count><Time>2026/11/30 08:15:02</Time></BSLLog>"
	         "<BSLLog><LBA>0x0000000001B7E2A8</LBA><Count>2</Count><Time>2026/12/02 21:40:37</Time></BSLLog></BSLLogs>");
}

/* ---------------------------------------------------------------------------------------------
 * logical drives
 * ------------------------------------------------------------------------------------------- */

static int members(int id, int list[][2])
{
	int n = 0;
	for (int p = 1; p <= MAX_PD; p++)
		for (int e = 0; e < pd[p].next; e++)
			if (pd[p].ext[e].arrayID == id && (pd[p].ext[e].status == 1 || (ld[id].raidLevel == 10 && pd[p].ext[e].status == 0))) {
				list[n][0] = p;
				list[n++][1] = e;
			}
	return n;
}

static long long ld_size(int id, int *count, long long *minSize)
{
	int m[MAX_PD * MAX_EXT][2];
	int n = members(id, m);
	long long min = 0, sum = 0;
	for (int i = 0; i < n; i++) {
		long long s = pd[m[i][0]].ext[m[i][1]].size;
		sum += s;
		if (i == 0 || s < min)
			min = s;
	}
	*count = n;
	*minSize = min;
	switch (ld[id].raidLevel) {
	case 1: return min;
	case 5: return n > 1 ? min * (n - 1) : 0;
	case 16: return min * (n / 2);
	case 8: case 10: return sum;
	default: return min * n;
	}
}

static int free_ld_id(void)
{
	for (int i = 0; i < MAX_LD; i++)
		if (!ld[i].present)
			return i;
	return -1;
}

static void set_maintenance(int id, int task)
{
	int m[MAX_PD * MAX_EXT][2];
	int n = members(id, m);
	for (int i = 0; i < n; i++)
		pd[m[i][0]].ext[m[i][1]].maintenance = task;
	for (int i = 0; i < ld[id].npending; i++)
		pd[ld[id].pending[i][0]].ext[ld[id].pending[i][1]].maintenance = task;
}

/* An extent a new logical drive, spare or task may take: free, or the disk of a single-disk
 * drive, which is given up for it. */
static int claim_extent(int p, int e)
{
	if (!disk_present(p) || e < 0 || e >= pd[p].next)
		return -1;
	Extent *x = &pd[p].ext[e];
	if (x->status != 0)
		return -1;
	if (x->arrayID != NO_ARRAY) {
		if (!ld[x->arrayID].present || ld[x->arrayID].raidLevel != 10)
			return -1;
		ld[x->arrayID].present = 0;
		x->arrayID = NO_ARRAY;
	}
	return 0;
}

static double progress(int id)
{
	Logical *l = &ld[id];
	double p = l->base;
	if (l->state == RUNNING)
		p += (double) (time(NULL) - l->since) * 100.0 / TASK_SECONDS;
	return p > 100 ? 100 : p;
}

static const char *task_name(int activity)
{
	switch (activity) {
	case SYNC: return "Synchronization";
	case RCHECK: return "Redundancy Check";
	case REBUILD: return "Rebuild";
	case MIGRATION: return "Migration";
	case INIT: return "Initialization";
	default: return "Backup";
	}
}

/* event IDs by task: started, completed, paused, resumed, aborted */
static long task_event(int activity, int what)
{
	static const long ids[7][5] = {
		{ 0, 0, 0, 0, 0 },
		{ 0x00120000, 0x00120001, 0x00120002, 0x00120003, 0x00120004 },
		{ 0x000F0000, 0x000F0001, 0x000F0002, 0x000F0003, 0x000F0004 },
		{ 0x000C0000, 0x000C0001, 0x000C0002, 0x000C0003, 0x000C0004 },
		{ 0x00080000, 0x00080001, 0x00080002, 0x00080003, 0x00080004 },
		{ 0x00030000, 0x00030001, 0x00030002, 0x00030003, 0x00030004 },
		{ 0x00180000, 0x00180001, 0x00180003, 0x00180003, 0x00180007 },
	};
	return ids[activity][what];
}

static void start_task(int id, int activity)
{
	Logical *l = &ld[id];
	l->activity = activity;
	l->state = RUNNING;
	l->base = 0;
	l->since = time(NULL);
	l->started = local_seconds();
	set_maintenance(id, activity == BACKUP ? 7 : activity);
	char info[128];
	snprintf(info, sizeof info, "%s started", task_name(activity));
	ld_event(id, task_event(activity, 0), info, 0);
}

/* Ends the logical drive's task: completed, or aborted with what it had taken in given back. */
static void end_task(int id, int completed)
{
	Logical *l = &ld[id];
	int activity = l->activity;
	int pct = (int) progress(id);
	int m[MAX_PD * MAX_EXT][2];
	int lacking = l->width - (members(id, m) - l->npending);
	set_maintenance(id, 0);
	for (int i = 0; i < l->npending; i++) {
		Extent *x = &pd[l->pending[i][0]].ext[l->pending[i][1]];
		if (activity == BACKUP) {
			x->status = completed ? 6 : 0;
			x->backupTime = completed ? local_seconds() : 0;
			if (!completed)
				x->arrayID = NO_ARRAY;
		} else if (completed && (activity == MIGRATION || (activity == REBUILD && i < lacking))) {
			x->status = 1;
			x->arrayID = id;
		} else {
			x->status = 0;
			x->arrayID = NO_ARRAY;
		}
	}
	if (completed && activity == MIGRATION)
		l->raidLevel = l->newLevel;
	if (completed && (activity == MIGRATION || activity == REBUILD)) {
		int n = members(id, m);
		if (n >= l->width) {
			l->width = n;
			l->status = 1;
		}
	}
	if (completed && activity == BACKUP)
		l->backuped = 1;
	l->npending = 0;
	l->activity = IDLE;
	l->state = 0;
	l->base = 0;
	l->started = 0;
	char info[128];
	snprintf(info, sizeof info, "%s %s", task_name(activity), completed ? "completed" : "aborted");
	ld_event(id, task_event(activity, completed ? 1 : 4), info, completed ? 100 : pct);
}

static double patrol_progress(int id)
{
	Disk *d = &pd[id];
	double p = d->patrolBase;
	if (d->patrolState == 1)
		p += (double) (time(NULL) - d->patrolSince) * 100.0 / TASK_SECONDS;
	return p > 100 ? 100 : p;
}

/* Tasks that have reached 100% end by themselves. */
static void tick(void)
{
	for (int i = 0; i < MAX_LD; i++)
		if (ld[i].present && ld[i].activity != IDLE && progress(i) >= 100)
			end_task(i, 1);
	for (int i = 1; i <= MAX_PD; i++)
		if (pd[i].present && pd[i].patrolState != 0 && patrol_progress(i) >= 100) {
			pd[i].patrolState = 0;
			pd[i].patrolLoops++;
			pd_event(i, 0x000B0001, "Media patrol completed", 100);
		}
}

/* ---------------------------------------------------------------------------------------------
 * action XML: <action name='...'><attribute name='...' value='...' extent='...'/>...</action>
 * ------------------------------------------------------------------------------------------- */

typedef struct {
	int n;
	char name[64][32];
	char value[64][256];
	char extent[64][16];
} Action;

static void xml_attr(const char *tag, const char *attr, char *out, size_t size)
{
	char pattern[40];
	out[0] = 0;
	snprintf(pattern, sizeof pattern, " %s=", attr);
	const char *at = strstr(tag, pattern);
	if (!at)
		return;
	at += strlen(pattern);
	char quote = *at++;
	size_t n = 0;
	while (*at && *at != quote && n + 1 < size) {
		if (*at == '&') {
			static const char *ents[][2] = { { "&amp;", "&" }, { "&lt;", "<" }, { "&gt;", ">" }, { "&apos;", "'" }, { "&quot;", "\"" } };
			int found = 0;
			for (int i = 0; i < 5; i++)
				if (strncmp(at, ents[i][0], strlen(ents[i][0])) == 0) {
					out[n++] = ents[i][1][0];
					at += strlen(ents[i][0]);
					found = 1;
					break;
				}
			if (found)
				continue;
		}
		out[n++] = *at++;
	}
	out[n] = 0;
}

static void parse_action(const char *xml, Action *a)
{
	a->n = 0;
	const char *at = xml;
	while (a->n < 64 && (at = strstr(at, "<attribute ")) != NULL) {
		const char *end = strchr(at, '>');
		if (!end)
			break;
		char tag[512];
		size_t len = end - at < (long) sizeof tag - 1 ? (size_t) (end - at) : sizeof tag - 1;
		memcpy(tag, at, len);
		tag[len] = 0;
		xml_attr(tag, "name", a->name[a->n], sizeof a->name[0]);
		xml_attr(tag, "value", a->value[a->n], sizeof a->value[0]);
		xml_attr(tag, "extent", a->extent[a->n], sizeof a->extent[0]);
		a->n++;
		at = end;
	}
}

static const char *action_value(Action *a, const char *name, const char *def)
{
	for (int i = 0; i < a->n; i++)
		if (strcmp(a->name[i], name) == 0)
			return a->value[i];
	return def;
}

/* the physicalDrive attributes: disk and extent, the extent compared as a number */
static int action_extents(Action *a, int list[][2])
{
	int n = 0;
	for (int i = 0; i < a->n; i++)
		if (strcmp(a->name[i], "physicalDrive") == 0) {
			list[n][0] = atoi(a->value[i]);
			list[n++][1] = a->extent[i][0] ? atoi(a->extent[i]) : 0;
		}
	return n;
}

/* ---------------------------------------------------------------------------------------------
 * actions
 * ------------------------------------------------------------------------------------------- */

/* whether a RAID level can be made of n extents */
static int level_fits(int level, int n)
{
	return (level == 0 && n >= 1) || (level == 1 && n == 2) || (level == 5 && n >= 3) || (level == 16 && n >= 4 && n % 2 == 0)
	       || (level == 8 && n >= 2) || (level == 10 && n == 1);
}

static int create_ld(const char *xml)
{
	Action a;
	int list[MAX_PD * MAX_EXT][2];
	parse_action(xml, &a);
	int level = atoi(action_value(&a, "raidLevel", "0"));
	int n = action_extents(&a, list);
	if (!level_fits(level, n))
		return -1;
	for (int i = 0; i < n; i++) {
		int p = list[i][0], e = list[i][1];
		if (!disk_present(p) || e >= pd[p].next || pd[p].ext[e].status != 0)
			return -1;
		if (level == 10 && pd[p].ext[e].arrayID != NO_ARRAY)
			return -1;
		for (int j = 0; j < i; j++)
			if (list[j][0] == p && list[j][1] == e)
				return -1;
	}
	for (int i = 0; i < n; i++)
		if (level != 10 && claim_extent(list[i][0], list[i][1]) != 0)
			return -1;
	int id = free_ld_id();
	if (id < 0)
		return -1;
	Logical *l = &ld[id];
	free_attrs(&l->attrs);
	memset(l, 0, sizeof *l);
	l->present = 1;
	l->raidLevel = level;
	l->width = n;
	l->status = 1;
	attr_set(&l->attrs, "driveName", action_value(&a, "arrayName", "LD"));
	attr_set(&l->attrs, "stripeSize", action_value(&a, "stripeBlockSize", "64"));
	attr_set(&l->attrs, "writeCache", action_value(&a, "writeCache", "1"));
	attr_set(&l->attrs, "parityCount", action_value(&a, "parityCount", "0"));
	attr_set(&l->attrs, "initMethod", action_value(&a, "initMethod", "0"));

	/* a size (in MB) below the maximum takes only part of each extent; the rest stays free */
	long long wanted = atoll(action_value(&a, "arraySize", "0")) * 1000000LL;
	int dataDisks = level == 1 ? 1 : level == 5 ? n - 1 : level == 16 ? n / 2 : n;
	long long part = wanted > 0 ? (wanted + dataDisks - 1) / dataDisks : 0;
	for (int i = 0; i < n; i++) {
		Disk *d = &pd[list[i][0]];
		int e = list[i][1];
		if (part > 0 && part < d->ext[e].size && d->next < MAX_EXT) {
			memmove(&d->ext[e + 2], &d->ext[e + 1], (d->next - e - 1) * sizeof(Extent));
			memset(&d->ext[e + 1], 0, sizeof(Extent));
			d->ext[e + 1].size = d->ext[e].size - part;
			d->ext[e + 1].arrayID = NO_ARRAY;
			d->ext[e].size = part;
			d->next++;
		}
		d->ext[e].status = level == 10 ? 0 : 1;
		d->ext[e].arrayID = id;
	}
	if (level != 10)
		ld_event(id, 0x00090000, "Created", 0);
	if (strcmp(action_value(&a, "initMethod", "0"), "4") == 0 && level != 10)
		start_task(id, INIT);
	return 0;
}

static int ld_action(int id, const char *name, const char *xml)
{
	if (!ld_present(id))
		return -1;
	Logical *l = &ld[id];
	Action a;
	int list[MAX_PD * MAX_EXT][2];
	parse_action(xml, &a);

	if (strcmp(name, "logicalDriveDelete") == 0) {
		/* a running task is paused first; a backup, which has no pause, ends with the drive */
		if (l->activity != IDLE && l->activity != BACKUP && l->state == RUNNING)
			return -1;
		char drive[64], info[128];
		snprintf(drive, sizeof drive, "%s", ld_name(id));
		snprintf(info, sizeof info, "Deleted logical drive %s", drive);
		for (int p = 1; p <= MAX_PD; p++)
			for (int e = 0; e < pd[p].next; e++)
				if (pd[p].ext[e].arrayID == id) {
					pd[p].ext[e].arrayID = NO_ARRAY;
					if (pd[p].ext[e].status == 6)
						continue; /* a finished backup outlives its drive */
					pd[p].ext[e].status = 0;
					pd[p].ext[e].maintenance = 0;
				}
		for (int i = 0; i < l->npending; i++) {
			Extent *x = &pd[l->pending[i][0]].ext[l->pending[i][1]];
			x->status = 0;
			x->arrayID = NO_ARRAY;
			x->maintenance = 0;
		}
		l->present = 0;
		queue_event(0x00090001, drive, info, "0,0,0,0,0");
		return 0;
	}
	if (strcmp(name, "logicalDriveActivate") == 0) {
		l->status = 1;
		ld_event(id, 0x00090002, "Online", 0);
		return 0;
	}

	/* starting a task */
	int start = IDLE;
	if (strcmp(name, "syncStart") == 0)
		start = strcmp(action_value(&a, "syncKind", "0"), "1") == 0 ? RCHECK : SYNC;
	else if (strcmp(name, "initStart") == 0)
		start = INIT;
	else if (strcmp(name, "rebuildStart") == 0)
		start = REBUILD;
	else if (strcmp(name, "migrationStart") == 0)
		start = MIGRATION;
	else if (strcmp(name, "backupStart") == 0)
		start = BACKUP;
	if (start != IDLE) {
		if (l->activity != IDLE || l->status == 0 || l->raidLevel == 10)
			return -1;
		if ((start == SYNC || start == RCHECK || start == REBUILD) && (l->raidLevel == 0 || l->raidLevel == 8))
			return -1;
		int n = action_extents(&a, list);
		if (start == BACKUP) {
			/* the backup disk is named without an extent: its first one */
			for (int i = 0; i < n; i++)
				list[i][1] = 0;
		}
		if ((start == REBUILD || start == BACKUP) && n < 1)
			return -1;
		int taken = 0;
		for (int i = 0; i < n; i++) {
			int p = list[i][0], e = list[i][1];
			if (!disk_present(p) || e >= pd[p].next)
				return -1;
			Extent *x = &pd[p].ext[e];
			int spare = x->status == 3 || (x->status == 2 && x->arrayID == id);
			if (start == REBUILD && x->status == 1 && x->arrayID == id)
				continue; /* a functional drive's member is rebuilt in place */
			if (!spare && claim_extent(p, e) != 0)
				return -1;
			list[taken][0] = p;
			list[taken++][1] = e;
		}
		n = taken;
		if (start == MIGRATION) {
			int m[MAX_PD * MAX_EXT][2];
			if (!level_fits(atoi(action_value(&a, "raidLevel", "-1")), members(id, m) + n))
				return -1;
		}
		l->npending = 0;
		for (int i = 0; i < n; i++) {
			Extent *x = &pd[list[i][0]].ext[list[i][1]];
			x->status = start == BACKUP ? 5 : 1;
			x->arrayID = id;
			l->pending[l->npending][0] = list[i][0];
			l->pending[l->npending++][1] = list[i][1];
		}
		l->newLevel = atoi(action_value(&a, "raidLevel", "0"));
		start_task(id, start);
		return 0;
	}

	/* pausing, resuming, aborting the running task */
	int task = -1;
	const char *verb = NULL;
	static const char *prefixes[] = { "sync", "init", "rebuild", "migration", "backup" };
	for (int i = 0; i < 5; i++) {
		size_t len = strlen(prefixes[i]);
		if (strncmp(name, prefixes[i], len) == 0) {
			task = i;
			verb = name + len;
		}
	}
	if (task < 0 || l->activity == IDLE)
		return -1;
	static const int activities[] = { SYNC, INIT, REBUILD, MIGRATION, BACKUP };
	if (l->activity != activities[task] && !(task == 0 && l->activity == RCHECK))
		return -1;
	char info[128];
	if (strcmp(verb, "Pause") == 0 && l->state == RUNNING) {
		l->base = progress(id);
		l->state = PAUSED;
		snprintf(info, sizeof info, "%s paused", task_name(l->activity));
		ld_event(id, task_event(l->activity, 2), info, (int) l->base);
		return 0;
	}
	if ((strcmp(verb, "Resume") == 0 || strcmp(verb, "Restart") == 0) && l->state == PAUSED) {
		l->state = RUNNING;
		l->since = time(NULL);
		snprintf(info, sizeof info, "%s resumed", task_name(l->activity));
		ld_event(id, task_event(l->activity, 3), info, (int) l->base);
		return 0;
	}
	if (strcmp(verb, "Abort") == 0) {
		end_task(id, 0);
		return 0;
	}
	return -1;
}

static int pd_action(int id, const char *name)
{
	if (!disk_present(id))
		return -1;
	Disk *d = &pd[id];
	if (strcmp(name, "patrolStart") == 0) {
		if (d->patrolState != 0 || d->next == 0)
			return -1;
		d->patrolState = 1;
		d->patrolBase = 0;
		d->patrolSince = time(NULL);
		d->patrolStart = local_seconds();
		pd_event(id, 0x000B0000, "Media patrol started", 0);
		return 0;
	}
	if (strcmp(name, "patrolPause") == 0 && d->patrolState == 1) {
		d->patrolBase = patrol_progress(id);
		d->patrolState = 3;
		pd_event(id, 0x000B0002, "Media patrol paused", (int) d->patrolBase);
		return 0;
	}
	if (strcmp(name, "patrolResume") == 0 && d->patrolState == 3) {
		d->patrolState = 1;
		d->patrolSince = time(NULL);
		pd_event(id, 0x000B0003, "Media patrol resumed", (int) d->patrolBase);
		return 0;
	}
	if (strcmp(name, "patrolAbort") == 0 && d->patrolState != 0) {
		int pct = (int) patrol_progress(id);
		d->patrolState = 0;
		pd_event(id, 0x000B0004, "Media patrol aborted", pct);
		return 0;
	}
	if (strcmp(name, "deleteBackupDisk") == 0) {
		for (int e = 0; e < d->next; e++)
			if (d->ext[e].status == 5 || d->ext[e].status == 6) {
				if (d->ext[e].maintenance)
					return -1;
				d->ext[e].status = 0;
				d->ext[e].arrayID = NO_ARRAY;
				d->ext[e].backupTime = 0;
				char params[64];
				int port = atoi(attr_get(&d->attrs, "portNumber"));
				snprintf(params, sizeof params, "%d,0,0,0,0", (port - 1) << 8);
				queue_event(0x00180006, "", "Backup drive deleted", params);
				return 0;
			}
		return -1;
	}
	if (strcmp(name, "identifyStart") == 0 || strcmp(name, "identifyStop") == 0) {
		attr_set(&d->attrs, "identifyState", strcmp(name, "identifyStart") == 0 ? "1" : "0");
		return 0;
	}
	return -1;
}

static int ext_action(int p, int e, const char *name, const char *xml)
{
	if (!disk_present(p) || e < 0 || e >= pd[p].next)
		return -1;
	Disk *d = &pd[p];
	Extent *x = &d->ext[e];
	Action a;
	parse_action(xml, &a);
	if (strcmp(name, "extentFree") == 0) {
		if (x->status != 2 && x->status != 3)
			return -1;
		x->status = 0;
		x->arrayID = NO_ARRAY;
		return 0;
	}
	if (strcmp(name, "extentSpare") == 0) {
		int target = atoi(action_value(&a, "logicalDrive", "255"));
		if (target != NO_ARRAY && (!ld_present(target) || ld[target].raidLevel == 10))
			return -1;
		if (claim_extent(p, e) != 0)
			return -1;
		x->status = target == NO_ARRAY ? 3 : 2;
		x->arrayID = target;
		return 0;
	}
	if (strcmp(name, "extentDelete") == 0) {
		/* merges a free extent into the free one before it */
		if (e == 0 || x->status != 0 || x->arrayID != NO_ARRAY || d->ext[e - 1].status != 0 || d->ext[e - 1].arrayID != NO_ARRAY)
			return -1;
		d->ext[e - 1].size += x->size;
		memmove(&d->ext[e], &d->ext[e + 1], (d->next - e - 1) * sizeof(Extent));
		d->next--;
		return 0;
	}
	if (strcmp(name, "extentSplit") == 0) {
		long long at = atoll(action_value(&a, "offset", "0")) * 512;
		if (x->status != 0 || x->arrayID != NO_ARRAY || at <= 0 || at >= x->size || d->next >= MAX_EXT)
			return -1;
		memmove(&d->ext[e + 2], &d->ext[e + 1], (d->next - e - 1) * sizeof(Extent));
		memset(&d->ext[e + 1], 0, sizeof(Extent));
		d->ext[e + 1].size = x->size - at;
		d->ext[e + 1].arrayID = NO_ARRAY;
		x->size = at;
		d->next++;
		return 0;
	}
	return -1;
}

/* ---------------------------------------------------------------------------------------------
 * attribute values
 * ------------------------------------------------------------------------------------------- */

typedef void (*Lister)(int id, Attrs *out);

static void list_pd(int id, Attrs *out)
{
	Disk *d = &pd[id];
	char buf[64];
	for (int i = 0; i < d->attrs.n; i++)
		attr_set(out, d->attrs.key[i], d->attrs.value[i]);
	int single = d->next == 1 && d->ext[0].arrayID != NO_ARRAY && ld[d->ext[0].arrayID].present && ld[d->ext[0].arrayID].raidLevel == 10;
	attr_set(out, "isSingleDisk", single ? "1" : "0");
	snprintf(buf, sizeof buf, "%d", single ? d->ext[0].arrayID : NO_ARRAY);
	attr_set(out, "singleDiskArrayId", buf);
	snprintf(buf, sizeof buf, "%d", d->patrolState);
	attr_set(out, "patrolState", buf);
	snprintf(buf, sizeof buf, "%d", d->patrolState ? (int) patrol_progress(id) : 0);
	attr_set(out, "patrolProgress", buf);
	snprintf(buf, sizeof buf, "%ld", d->patrolState ? d->patrolStart : 0L);
	attr_set(out, "patrolStartTime", buf);
	snprintf(buf, sizeof buf, "%d", d->patrolLoops);
	attr_set(out, "patrolLoopCount", buf);
	attr_set(out, "patrolErrorCount", "0");
}

static void list_ext(int id, Attrs *out)
{
	Disk *d = &pd[id];
	char key[32], buf[64];
	long long lba = 0;
	for (int e = 0; e < d->next; e++) {
		Extent *x = &d->ext[e];
		snprintf(key, sizeof key, "ext%03d:status", e);
		snprintf(buf, sizeof buf, "%d", x->status);
		attr_set(out, key, buf);
		snprintf(key, sizeof key, "ext%03d:arrayID", e);
		snprintf(buf, sizeof buf, "%d", x->arrayID);
		attr_set(out, key, buf);
		snprintf(key, sizeof key, "ext%03d:size", e);
		snprintf(buf, sizeof buf, "%lld", x->size);
		attr_set(out, key, buf);
		snprintf(key, sizeof key, "ext%03d:startLBA", e);
		snprintf(buf, sizeof buf, "%lld", lba / 512);
		attr_set(out, key, buf);
		snprintf(key, sizeof key, "ext%03d:functionalStatus", e);
		attr_set(out, key, "1");
		snprintf(key, sizeof key, "ext%03d:maintenanceStatus", e);
		snprintf(buf, sizeof buf, "%d", x->maintenance);
		attr_set(out, key, buf);
		snprintf(key, sizeof key, "ext%03d:latestBackupTime", e);
		snprintf(buf, sizeof buf, "%ld", x->backupTime);
		attr_set(out, key, buf);
		lba += x->size;
	}
}

static void list_ld(int id, Attrs *out)
{
	Logical *l = &ld[id];
	char buf[256];
	int count, m[MAX_PD * MAX_EXT][2];
	long long min;
	for (int i = 0; i < l->attrs.n; i++)
		attr_set(out, l->attrs.key[i], l->attrs.value[i]);
	snprintf(buf, sizeof buf, "%d", l->raidLevel);
	attr_set(out, "raidLevel", buf);
	snprintf(buf, sizeof buf, "%lld", ld_size(id, &count, &min));
	attr_set(out, "driveSize", buf);
	snprintf(buf, sizeof buf, "%lld", min);
	attr_set(out, "minDriveSize", buf);
	snprintf(buf, sizeof buf, "%d", count);
	attr_set(out, "drivesInLogicalDrive", buf);
	int n = members(id, m);
	buf[0] = 0;
	for (int i = 0; i < n; i++)
		snprintf(buf + strlen(buf), sizeof buf - strlen(buf), "%d,", m[i][0]);
	for (int i = n; i < l->width; i++)
		strncat(buf, "255,", sizeof buf - strlen(buf) - 1);
	attr_set(out, "drivesMapping", buf);
	snprintf(buf, sizeof buf, "%d", l->status);
	attr_set(out, "driveStatus", buf);
	snprintf(buf, sizeof buf, "%d", l->activity);
	attr_set(out, "driveActivity", buf);
	snprintf(buf, sizeof buf, "%d", l->state);
	attr_set(out, "driveActivityState", buf);
	snprintf(buf, sizeof buf, "%ld", l->started);
	attr_set(out, "bgaStartTime", buf);
	static const char *names[] = { "syncProgress", "rebuildProgress", "migrationProgress", "initProgress", "backupProgress" };
	static const int activities[] = { SYNC, REBUILD, MIGRATION, INIT, BACKUP };
	for (int i = 0; i < 5; i++) {
		int running = l->activity == activities[i] || (activities[i] == SYNC && l->activity == RCHECK);
		snprintf(buf, sizeof buf, "%d", running ? (int) progress(id) : 0);
		attr_set(out, names[i], buf);
	}
	attr_set(out, "driveBackuped", l->backuped ? "1" : "0");
	attr_set(out, "driveBackup", "0");
	attr_set(out, "sectorSize", "512");
}

static void list_static(int which, Attrs *out)
{
	Attrs *src = which == 0 ? &subAttrs : which == 1 ? &ctrlAttrs : which == 2 ? &baAttrs : &ecAttrs;
	for (int i = 0; i < src->n; i++)
		attr_set(out, src->key[i], src->value[i]);
}

/* ---------------------------------------------------------------------------------------------
 * JNI helpers
 * ------------------------------------------------------------------------------------------- */

static char *cstr(JNIEnv *env, jstring s)
{
	if (s == NULL)
		return strdup("");
	const char *utf = (*env)->GetStringUTFChars(env, s, NULL);
	char *copy = strdup(utf);
	(*env)->ReleaseStringUTFChars(env, s, utf);
	return copy;
}

static void table_put(JNIEnv *env, jobject table, const char *key, const char *value)
{
	jclass cls = (*env)->GetObjectClass(env, table);
	jmethodID put = (*env)->GetMethodID(env, cls, "put", "(Ljava/lang/Object;Ljava/lang/Object;)Ljava/lang/Object;");
	jstring k = (*env)->NewStringUTF(env, key);
	jstring v = (*env)->NewStringUTF(env, value);
	jobject old = (*env)->CallObjectMethod(env, table, put, k, v);
	if (old)
		(*env)->DeleteLocalRef(env, old);
	(*env)->DeleteLocalRef(env, k);
	(*env)->DeleteLocalRef(env, v);
	(*env)->DeleteLocalRef(env, cls);
}

/* the table's keys with their values, as C strings */
static int table_read(JNIEnv *env, jobject table, Attrs *out)
{
	jclass cls = (*env)->GetObjectClass(env, table);
	jmethodID keys = (*env)->GetMethodID(env, cls, "keys", "()Ljava/util/Enumeration;");
	jmethodID get = (*env)->GetMethodID(env, cls, "get", "(Ljava/lang/Object;)Ljava/lang/Object;");
	jobject en = (*env)->CallObjectMethod(env, table, keys);
	jclass ecls = (*env)->GetObjectClass(env, en);
	jmethodID more = (*env)->GetMethodID(env, ecls, "hasMoreElements", "()Z");
	jmethodID next = (*env)->GetMethodID(env, ecls, "nextElement", "()Ljava/lang/Object;");
	jclass strCls = (*env)->FindClass(env, "java/lang/String");
	while ((*env)->CallBooleanMethod(env, en, more)) {
		jobject key = (*env)->CallObjectMethod(env, en, next);
		jobject value = (*env)->CallObjectMethod(env, table, get, key);
		char *k = cstr(env, (jstring) key);
		char *v = value && (*env)->IsInstanceOf(env, value, strCls) ? cstr(env, (jstring) value) : strdup("");
		attr_set(out, k, v);
		free(k);
		free(v);
		(*env)->DeleteLocalRef(env, key);
		if (value)
			(*env)->DeleteLocalRef(env, value);
	}
	(*env)->DeleteLocalRef(env, en);
	(*env)->DeleteLocalRef(env, ecls);
	(*env)->DeleteLocalRef(env, cls);
	(*env)->DeleteLocalRef(env, strCls);
	return out->n;
}

/* Fills every requested key ("" when unknown); an empty table asks for all. */
static void table_fill(JNIEnv *env, jobject table, Attrs *values)
{
	Attrs asked = { 0 };
	if (table_read(env, table, &asked) == 0) {
		for (int i = 0; i < values->n; i++)
			table_put(env, table, values->key[i], values->value[i]);
	} else {
		for (int i = 0; i < asked.n; i++) {
			const char *v = attr_get(values, asked.key[i]);
			table_put(env, table, asked.key[i], v ? v : "");
		}
	}
	free_attrs(&asked);
}

/* Stores every value of the table into the object's own attributes. */
static void table_store(JNIEnv *env, jobject table, Attrs *into)
{
	Attrs given = { 0 };
	table_read(env, table, &given);
	for (int i = 0; i < given.n; i++)
		attr_set(into, given.key[i], given.value[i]);
	free_attrs(&given);
}

static void list_add(JNIEnv *env, jobject list, const char *value)
{
	jclass cls = (*env)->GetObjectClass(env, list);
	jmethodID add = (*env)->GetMethodID(env, cls, "add", "(Ljava/lang/Object;)Z");
	jstring v = (*env)->NewStringUTF(env, value);
	(*env)->CallBooleanMethod(env, list, add, v);
	(*env)->DeleteLocalRef(env, v);
	(*env)->DeleteLocalRef(env, cls);
}

static int is(JNIEnv *env, jstring s, const char *expected)
{
	char *c = cstr(env, s);
	int same = strcmp(c, expected) == 0;
	free(c);
	return same;
}

static int num(JNIEnv *env, jstring s)
{
	char *c = cstr(env, s);
	char *end;
	long v = strtol(c, &end, 10);
	int ok = *c && *end == 0;
	free(c);
	return ok ? (int) v : -1;
}

#define ENTER pthread_mutex_lock(&lock); device_init(); tick()
#define LEAVE pthread_mutex_unlock(&lock)

static void fill(JNIEnv *env, jobject table, Lister lister, int id)
{
	Attrs values = { 0 };
	lister(id, &values);
	table_fill(env, table, &values);
	free_attrs(&values);
}

/* A read or write of a fixed object's attributes (0 subsystem, 1 controller, 2 battery,
   3 enclosure), when the IDs are this device's: written into store, or read. */
static jint fixed_attrs(JNIEnv *env, int found, jobject table, int which, Attrs *store)
{
	if (!found)
		return -1;
	ENTER;
	if (store)
		table_store(env, table, store);
	else
		fill(env, table, list_static, which);
	LEAVE;
	return 0;
}

/* ---------------------------------------------------------------------------------------------
 * Host
 * ------------------------------------------------------------------------------------------- */

JNIEXPORT jint JNICALL Java_com_alderia_raid_Host_apiInitiate(JNIEnv *env, jobject self)
{
	ENTER;
	LEAVE;
	return 0;
}

JNIEXPORT jint JNICALL Java_com_alderia_raid_Host_apiFinalize(JNIEnv *env, jobject self)
{
	return 0;
}

JNIEXPORT jint JNICALL Java_com_alderia_raid_Host_apiDiscover(JNIEnv *env, jobject self, jobject ids)
{
	list_add(env, ids, SUB_ID);
	return 0;
}

JNIEXPORT jstring JNICALL Java_com_alderia_raid_Host_apiGetHostOSName(JNIEnv *env, jobject self)
{
	return (*env)->NewStringUTF(env, "Linux");
}

JNIEXPORT jstring JNICALL Java_com_alderia_raid_Host_getNativeLocalTime(JNIEnv *env, jclass cls)
{
	char buf[32];
	time_t now = time(NULL);
	struct tm tm;
	localtime_r(&now, &tm);
	strftime(buf, sizeof buf, "%Y%m%d%H%M%S", &tm);
	return (*env)->NewStringUTF(env, buf);
}

JNIEXPORT jint JNICALL Java_com_alderia_raid_Host_getNativeDayInWeek(JNIEnv *env, jclass cls)
{
	time_t now = time(NULL);
	struct tm tm;
	localtime_r(&now, &tm);
	return tm.tm_wday + 1;
}

/* ---------------------------------------------------------------------------------------------
 * Subsystem
 * ------------------------------------------------------------------------------------------- */

JNIEXPORT jstring JNICALL Java_com_alderia_raid_Subsystem_apiGetUISchema(JNIEnv *env, jobject self, jstring sub)
{
	return (*env)->NewStringUTF(env, "SB650Series-AMD.xml");
}

JNIEXPORT jint JNICALL Java_com_alderia_raid_Subsystem_apiGetAttribute(JNIEnv *env, jobject self, jstring sub, jobject table)
{
	return fixed_attrs(env, is(env, sub, SUB_ID), table, 0, NULL);
}

JNIEXPORT jint JNICALL Java_com_alderia_raid_Subsystem_apiSetAttribute(JNIEnv *env, jobject self, jstring sub, jobject table)
{
	return fixed_attrs(env, is(env, sub, SUB_ID), table, 0, &subAttrs);
}

JNIEXPORT jint JNICALL Java_com_alderia_raid_Subsystem_apiAction(JNIEnv *env, jobject self, jstring sub, jstring name, jstring xml)
{
	return -1;
}

JNIEXPORT jint JNICALL Java_com_alderia_raid_Subsystem_apiDiscover(JNIEnv *env, jobject self, jstring sub, jobject ids)
{
	if (is(env, sub, SUB_ID))
		list_add(env, ids, CTRL_ID);
	return 0;
}

/* ---------------------------------------------------------------------------------------------
 * Controller
 * ------------------------------------------------------------------------------------------- */

static int ours(JNIEnv *env, jstring sub, jstring ctrl)
{
	return is(env, sub, SUB_ID) && is(env, ctrl, CTRL_ID);
}

JNIEXPORT jint JNICALL Java_com_alderia_raid_Controller_apiGetAttribute(JNIEnv *env, jobject self, jstring sub, jstring ctrl, jobject table)
{
	return fixed_attrs(env, ours(env, sub, ctrl), table, 1, NULL);
}

JNIEXPORT jint JNICALL Java_com_alderia_raid_Controller_apiSetAttribute(JNIEnv *env, jobject self, jstring sub, jstring ctrl, jobject table)
{
	return fixed_attrs(env, ours(env, sub, ctrl), table, 1, &ctrlAttrs);
}

JNIEXPORT jint JNICALL Java_com_alderia_raid_Controller_apiAction(JNIEnv *env, jobject self, jstring sub, jstring ctrl, jstring name, jstring xml)
{
	if (!ours(env, sub, ctrl))
		return -1;
	int rtn = -1;
	char *n = cstr(env, name), *x = cstr(env, xml);
	ENTER;
	if (strcmp(n, "logicalDriveCreateByExtent") == 0 || strcmp(n, "logicalDriveCreateBySize") == 0)
		rtn = create_ld(x);
	LEAVE;
	free(n);
	free(x);
	return rtn;
}

JNIEXPORT jint JNICALL Java_com_alderia_raid_Controller_apiDiscover(JNIEnv *env, jobject self, jstring sub, jstring ctrl, jstring type, jobject ids)
{
	if (!ours(env, sub, ctrl))
		return -1;
	char buf[16];
	ENTER;
	if (is(env, type, "BA"))
		list_add(env, ids, BA_ID);
	else if (is(env, type, "EC"))
		list_add(env, ids, EC_ID);
	else if (is(env, type, "PD")) {
		for (int i = 1; i <= MAX_PD; i++)
			if (pd[i].present) {
				snprintf(buf, sizeof buf, "%d", i);
				list_add(env, ids, buf);
			}
	} else if (is(env, type, "LD")) {
		for (int i = 0; i < MAX_LD; i++)
			if (ld[i].present) {
				snprintf(buf, sizeof buf, "%d", i);
				list_add(env, ids, buf);
			}
	}
	LEAVE;
	return 0;
}

JNIEXPORT jstring JNICALL Java_com_alderia_raid_Controller_getEvents(JNIEnv *env, jobject self, jstring sub, jstring ctrl)
{
	jstring result;
	ENTER;
	if (events == NULL || !ours(env, sub, ctrl)) {
		result = (*env)->NewStringUTF(env, "");
	} else {
		char *xml = malloc(strlen(events) + 20);
		sprintf(xml, "<events>%s</events>", events);
		free(events);
		events = NULL;
		result = (*env)->NewStringUTF(env, xml);
		free(xml);
	}
	LEAVE;
	return result;
}

/* ---------------------------------------------------------------------------------------------
 * PhysicalDrive and Extend
 * ------------------------------------------------------------------------------------------- */

JNIEXPORT jint JNICALL Java_com_alderia_raid_PhysicalDrive_apiGetAttribute(JNIEnv *env, jobject self, jstring sub, jstring ctrl, jstring pdID, jobject table)
{
	int id = num(env, pdID);
	if (!ours(env, sub, ctrl))
		return -1;
	ENTER;
	int rtn = -1;
	if (disk_present(id)) {
		Attrs asked = { 0 }, values = { 0 }, exts = { 0 };
		table_read(env, table, &asked);
		list_pd(id, &values);
		list_ext(id, &exts);
		/* every reply carries all its extents' attributes, put first: the program reads a
		   drive's cached table for them as soon as it holds anything */
		for (int i = 0; i < exts.n; i++)
			table_put(env, table, exts.key[i], exts.value[i]);
		if (asked.n == 0)
			for (int i = 0; i < values.n; i++)
				table_put(env, table, values.key[i], values.value[i]);
		for (int i = 0; i < asked.n; i++) {
			const char *v = attr_get(&values, asked.key[i]);
			if (!v)
				v = attr_get(&exts, asked.key[i]);
			table_put(env, table, asked.key[i], v ? v : "");
		}
		free_attrs(&asked);
		free_attrs(&values);
		free_attrs(&exts);
		rtn = 0;
	}
	LEAVE;
	return rtn;
}

JNIEXPORT jint JNICALL Java_com_alderia_raid_PhysicalDrive_apiSetAttribute(JNIEnv *env, jobject self, jstring sub, jstring ctrl, jstring pdID, jobject table)
{
	int id = num(env, pdID);
	if (!ours(env, sub, ctrl))
		return -1;
	ENTER;
	int rtn = -1;
	if (disk_present(id)) {
		table_store(env, table, &pd[id].attrs);
		rtn = 0;
	}
	LEAVE;
	return rtn;
}

JNIEXPORT jint JNICALL Java_com_alderia_raid_PhysicalDrive_apiAction(JNIEnv *env, jobject self, jstring sub, jstring ctrl, jstring pdID, jstring name, jstring xml)
{
	int id = num(env, pdID);
	if (!ours(env, sub, ctrl))
		return -1;
	char *n = cstr(env, name);
	ENTER;
	int rtn = pd_action(id, n);
	LEAVE;
	free(n);
	return rtn;
}

JNIEXPORT jint JNICALL Java_com_alderia_raid_PhysicalDrive_apiDiscover(JNIEnv *env, jobject self, jstring sub, jstring ctrl, jstring pdID, jobject ids)
{
	int id = num(env, pdID);
	if (!ours(env, sub, ctrl))
		return -1;
	char buf[16];
	ENTER;
	if (disk_present(id))
		for (int e = 0; e < pd[id].next; e++) {
			snprintf(buf, sizeof buf, "%03d", e);
			list_add(env, ids, buf);
		}
	LEAVE;
	return 0;
}

JNIEXPORT jint JNICALL Java_com_alderia_raid_Extend_apiSetAttribute(JNIEnv *env, jobject self, jstring sub, jstring ctrl, jstring pdID, jstring extID, jobject table)
{
	/* an extent's attributes are its layout: nothing of it is set by attribute */
	return -1;
}

JNIEXPORT jint JNICALL Java_com_alderia_raid_Extend_apiAction(JNIEnv *env, jobject self, jstring sub, jstring ctrl, jstring pdID, jstring extID, jstring name, jstring xml)
{
	int p = num(env, pdID), e = num(env, extID);
	if (!ours(env, sub, ctrl))
		return -1;
	char *n = cstr(env, name), *x = cstr(env, xml);
	ENTER;
	int rtn = ext_action(p, e, n, x);
	LEAVE;
	free(n);
	free(x);
	return rtn;
}

/* ---------------------------------------------------------------------------------------------
 * LogicalDrive
 * ------------------------------------------------------------------------------------------- */

JNIEXPORT jint JNICALL Java_com_alderia_raid_LogicalDrive_apiGetAttribute(JNIEnv *env, jobject self, jstring sub, jstring ctrl, jstring ldID, jobject table)
{
	int id = num(env, ldID);
	if (!ours(env, sub, ctrl))
		return -1;
	ENTER;
	int rtn = -1;
	if (ld_present(id)) {
		fill(env, table, list_ld, id);
		rtn = 0;
	} else {
		/* a drive that is gone still answers a number where one is parsed */
		Attrs none = { 0 };
		attr_set(&none, "raidLevel", "0");
		attr_set(&none, "driveStatus", "0");
		attr_set(&none, "driveActivity", "0");
		table_fill(env, table, &none);
		free_attrs(&none);
	}
	LEAVE;
	return rtn;
}

JNIEXPORT jint JNICALL Java_com_alderia_raid_LogicalDrive_apiSetAttribute(JNIEnv *env, jobject self, jstring sub, jstring ctrl, jstring ldID, jobject table)
{
	int id = num(env, ldID);
	if (!ours(env, sub, ctrl))
		return -1;
	ENTER;
	int rtn = -1;
	if (ld_present(id)) {
		table_store(env, table, &ld[id].attrs);
		rtn = 0;
	}
	LEAVE;
	return rtn;
}

JNIEXPORT jint JNICALL Java_com_alderia_raid_LogicalDrive_apiAction(JNIEnv *env, jobject self, jstring sub, jstring ctrl, jstring ldID, jstring name, jstring xml)
{
	int id = num(env, ldID);
	if (!ours(env, sub, ctrl))
		return -1;
	char *n = cstr(env, name), *x = cstr(env, xml);
	ENTER;
	int rtn = ld_action(id, n, x);
	LEAVE;
	free(n);
	free(x);
	return rtn;
}

/* ---------------------------------------------------------------------------------------------
 * Enclosure and Battery
 * ------------------------------------------------------------------------------------------- */

JNIEXPORT jint JNICALL Java_com_alderia_raid_Enclosure_apiGetAttribute(JNIEnv *env, jobject self, jstring sub, jstring ctrl, jstring ecID, jobject table)
{
	return fixed_attrs(env, ours(env, sub, ctrl) && is(env, ecID, EC_ID), table, 3, NULL);
}

JNIEXPORT jint JNICALL Java_com_alderia_raid_Enclosure_apiSetAttribute(JNIEnv *env, jobject self, jstring sub, jstring ctrl, jstring ecID, jobject table)
{
	return fixed_attrs(env, ours(env, sub, ctrl) && is(env, ecID, EC_ID), table, 3, &ecAttrs);
}

JNIEXPORT jint JNICALL Java_com_alderia_raid_Enclosure_apiAction(JNIEnv *env, jobject self, jstring sub, jstring ctrl, jstring ecID, jstring name, jstring xml)
{
	return -1;
}

JNIEXPORT jint JNICALL Java_com_alderia_raid_Enclosure_apiDiscover(JNIEnv *env, jobject self, jstring sub, jstring ctrl, jstring ecID, jobject ids)
{
	if (!ours(env, sub, ctrl))
		return -1;
	char *ec = cstr(env, ecID);
	char buf[16];
	ENTER;
	for (int i = 1; i <= MAX_PD; i++)
		if (pd[i].present && strcmp(attr_get(&pd[i].attrs, "enclosureID"), ec) == 0) {
			snprintf(buf, sizeof buf, "%d", i);
			list_add(env, ids, buf);
		}
	LEAVE;
	free(ec);
	return 0;
}

JNIEXPORT jint JNICALL Java_com_alderia_raid_Battery_apiGetAttribute(JNIEnv *env, jobject self, jstring sub, jstring ctrl, jobject table)
{
	return fixed_attrs(env, ours(env, sub, ctrl), table, 2, NULL);
}

JNIEXPORT jint JNICALL Java_com_alderia_raid_Battery_apiSetAttribute(JNIEnv *env, jobject self, jstring sub, jstring ctrl, jobject table)
{
	return fixed_attrs(env, ours(env, sub, ctrl), table, 2, &baAttrs);
}

JNIEXPORT jint JNICALL Java_com_alderia_raid_Battery_apiAction(JNIEnv *env, jobject self, jstring sub, jstring ctrl, jstring name, jstring xml)
{
	return -1;
}
