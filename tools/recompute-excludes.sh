#!/usr/bin/env bash
# Recomputes build-excludes.txt from scratch: compiles every file of src/main/java, puts each file with an error on the list
# (Kotlin frontend errors, Kotlin backend failures, javac errors), and repeats until `mvn test-compile` passes.
# SEED=<list> starts from that list instead of an empty one.
# Run on a tree nobody else is editing (e.g. a `git worktree` copy); takes about ten Maven runs.
set -u
cd "$(dirname "$0")/.."
if [ -n "${SEED:-}" ]; then sort -u "$SEED" -o build-excludes.txt; else : > build-excludes.txt; fi
src="$PWD/target/build-src/"
for i in $(seq 1 40); do
  MAVEN_OPTS="${MAVEN_OPTS:--Xmx8g}" mvn -o -B test-compile > target/recompute.log 2>&1
  if grep -q "BUILD SUCCESS" target/recompute.log; then echo "run $i: passes, $(wc -l < build-excludes.txt) left out"; exit 0; fi
  {
    grep -E "^\[ERROR\] $src.*\.(kt|java)" target/recompute.log | sed -E "s#^\[ERROR\] $src##; s#(\.kt|\.java)[:\[].*#\1#"
    grep -oE "File being compiled: $src[^ ]+\.kt" target/recompute.log | sed "s#.*$src##"
    for f in $(grep -oE "failed at: [A-Za-z0-9_.]+\.kt" target/recompute.log | sed 's/failed at: //' | sort -u); do
      (cd "$src" && find . -name "$f" | sed 's#^\./##')
    done
  } | sort -u > target/recompute-new.txt
  if [ ! -s target/recompute-new.txt ]; then echo "run $i: fails with no file named; see target/recompute.log"; exit 1; fi
  echo "run $i: $(wc -l < target/recompute-new.txt) files with errors"
  sort -u build-excludes.txt target/recompute-new.txt -o build-excludes.txt
done
exit 1
